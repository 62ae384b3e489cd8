package com.bribevan.data.db;

import androidx.room.t0;

import com.bribevan.data.db.dao.AbbreviationDao;
import com.bribevan.data.db.dao.AlertDao;
import com.bribevan.data.db.dao.AlertDao_Impl;
import com.bribevan.data.db.dao.CanalDao;
import com.bribevan.data.db.dao.CanalDao_Impl;
import com.bribevan.data.db.dao.CargoTypeDao_Impl;
import com.bribevan.data.db.dao.ChatMessageDao;
import com.bribevan.data.db.dao.ChatMessageDaoImpl;
import com.bribevan.data.db.dao.ChatRoomDao;
import com.bribevan.data.db.dao.ChatRoomDao_Impl;
import com.bribevan.data.db.dao.ChatRoomDaoImpl;
import com.bribevan.data.db.dao.ChatUserDao;
import com.bribevan.data.db.dao.ChatUserDaoImpl;
import com.bribevan.data.db.dao.ContactDao;
import com.bribevan.data.db.dao.CountryDao_Impl;
import com.bribevan.data.db.dao.DimensionDao;
import com.bribevan.data.db.dao.ItemListDao;
import com.bribevan.data.db.dao.LDRateTermDao;
import com.bribevan.data.db.dao.OptsTermsDao;
import com.bribevan.data.db.dao.OptsTimeUnitsDao;
import com.bribevan.data.db.dao.OrderListDao;
import com.bribevan.data.db.dao.OrganizationDao_Impl;
import com.bribevan.data.db.dao.PhoneCodeDao_Impl;
import com.bribevan.data.db.dao.PlaceDao;
import com.bribevan.data.db.dao.PortDao;
import com.bribevan.data.db.dao.ProductDao;
import com.bribevan.data.db.dao.ProfileDao;
import com.bribevan.data.db.dao.RateAbbreviationDao_Impl;
import com.bribevan.data.db.dao.RateDimensionDao_Impl;
import com.bribevan.data.db.dao.RateSpeedDao_Impl;
import com.bribevan.data.db.dao.RoomSyncDao;
import com.bribevan.data.db.dao.SectorDao_Impl;
import com.bribevan.data.db.dao.ShipmentDao;
import com.bribevan.data.db.dao.SpeedDao;
import com.bribevan.data.db.dao.TermDao;
import com.bribevan.data.db.dao.TimeTermDaoImpl;
import com.bribevan.data.db.dao.TripDao;
import com.bribevan.data.db.dao.VesselDao;
import com.bribevan.data.db.dao.VoyageContractDao_Impl;
import com.bribevan.data.db.dao.VoyageTermDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase. It hands out 20 DAO objects, each built lazily and at most once per
 * instance, and describes a schema of 21 tables. The same 21 table names appear in four places:
 * e(), the CREATE block, the DROP block and the checks in g(). Adding or renaming a table means
 * changing all four.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Every DAO field is volatile because the getters read it outside the lock. Without volatile, a
   * thread could see a non-null reference to a DAO whose constructor writes are not yet visible to
   * it.
   */
  private volatile RoomSyncDao roomSyncDao;

  private volatile ChatUserDao chatUserDao;

  private volatile ChatMessageDao chatMessageDao;

  private volatile ChatRoomDao chatRoomDao;

  private volatile ShipmentDao shipmentDao;

  private volatile AlertDao alertDao;

  private volatile CanalDao canalDao;

  private volatile ItemListDao itemListDao;

  private volatile OrderListDao orderListDao;

  private volatile PlaceDao placeDao;

  private volatile TripDao tripDao;

  private volatile PortDao portDao;

  private volatile ProductDao productDao;

  private volatile ContactDao contactDao;

  private volatile VesselDao vesselDao;

  private volatile ProfileDao profileDao;

  private volatile AbbreviationDao abbreviationDao;

  private volatile DimensionDao dimensionDao;

  private volatile SpeedDao speedDao;

  private volatile TermDao termDao;

  /**
   * The unlocked read serves every call after the first. The second null check inside the lock
   * stops two threads that both saw null from building two instances. The lock is this object's
   * monitor, which every getter here shares, so first calls to different getters wait on each
   * other.
   */
  @Override
  public CanalDao getCanalDao() {
    if (canalDao != null) {
      return canalDao;
    } else {
      synchronized(this) {
        if(canalDao == null) {
          canalDao = new CanalDao_Impl(this);
        }
        return canalDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class whose list l() registers for ContactDao,
   * so change both together.
   */
  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new CargoTypeDao_Impl(this);
        }
        return contactDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ChatRoomDao.
   */
  @Override
  public ChatRoomDao getChatRoomDao() {
    if (chatRoomDao != null) {
      return chatRoomDao;
    } else {
      synchronized(this) {
        if(chatRoomDao == null) {
          chatRoomDao = new ChatRoomDao_Impl(this);
        }
        return chatRoomDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ChatMessageDao.
   */
  @Override
  public ChatMessageDao getChatMessageDao() {
    if (chatMessageDao != null) {
      return chatMessageDao;
    } else {
      synchronized(this) {
        if(chatMessageDao == null) {
          chatMessageDao = new ChatMessageDaoImpl(this);
        }
        return chatMessageDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for RoomSyncDao.
   */
  @Override
  public RoomSyncDao getRoomSyncDao() {
    if (roomSyncDao != null) {
      return roomSyncDao;
    } else {
      synchronized(this) {
        if(roomSyncDao == null) {
          roomSyncDao = new ChatRoomDaoImpl(this);
        }
        return roomSyncDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ChatUserDao.
   */
  @Override
  public ChatUserDao getChatUserDao() {
    if (chatUserDao != null) {
      return chatUserDao;
    } else {
      synchronized(this) {
        if(chatUserDao == null) {
          chatUserDao = new ChatUserDaoImpl(this);
        }
        return chatUserDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for PlaceDao.
   */
  @Override
  public PlaceDao getPlaceDao() {
    if (placeDao != null) {
      return placeDao;
    } else {
      synchronized(this) {
        if(placeDao == null) {
          placeDao = new CountryDao_Impl(this);
        }
        return placeDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ItemListDao.
   */
  @Override
  public ItemListDao getItemListDao() {
    if (itemListDao != null) {
      return itemListDao;
    } else {
      synchronized(this) {
        if(itemListDao == null) {
          itemListDao = new OptsTermsDao(this);
        }
        return itemListDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for OrderListDao.
   */
  @Override
  public OrderListDao getOrderListDao() {
    if (orderListDao != null) {
      return orderListDao;
    } else {
      synchronized(this) {
        if(orderListDao == null) {
          orderListDao = new OptsTimeUnitsDao(this);
        }
        return orderListDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ProductDao.
   */
  @Override
  public ProductDao getProductDao() {
    if (productDao != null) {
      return productDao;
    } else {
      synchronized(this) {
        if(productDao == null) {
          productDao = new OrganizationDao_Impl(this);
        }
        return productDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for TripDao.
   */
  @Override
  public TripDao getTripDao() {
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          tripDao = new PhoneCodeDao_Impl(this);
        }
        return tripDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for AbbreviationDao.
   */
  @Override
  public AbbreviationDao getAbbreviationDao() {
    if (abbreviationDao != null) {
      return abbreviationDao;
    } else {
      synchronized(this) {
        if(abbreviationDao == null) {
          abbreviationDao = new RateAbbreviationDao_Impl(this);
        }
        return abbreviationDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for DimensionDao.
   */
  @Override
  public DimensionDao getDimensionDao() {
    if (dimensionDao != null) {
      return dimensionDao;
    } else {
      synchronized(this) {
        if(dimensionDao == null) {
          dimensionDao = new RateDimensionDao_Impl(this);
        }
        return dimensionDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for SpeedDao.
   */
  @Override
  public SpeedDao getSpeedDao() {
    if (speedDao != null) {
      return speedDao;
    } else {
      synchronized(this) {
        if(speedDao == null) {
          speedDao = new RateSpeedDao_Impl(this);
        }
        return speedDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for TermDao.
   */
  @Override
  public TermDao getTermDao() {
    if (termDao != null) {
      return termDao;
    } else {
      synchronized(this) {
        if(termDao == null) {
          termDao = new LDRateTermDao(this);
        }
        return termDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for PortDao.
   */
  @Override
  public PortDao getPortDao() {
    if (portDao != null) {
      return portDao;
    } else {
      synchronized(this) {
        if(portDao == null) {
          portDao = new SectorDao_Impl(this);
        }
        return portDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for AlertDao.
   */
  @Override
  public AlertDao getAlertDao() {
    if (alertDao != null) {
      return alertDao;
    } else {
      synchronized(this) {
        if(alertDao == null) {
          alertDao = new AlertDao_Impl(this);
        }
        return alertDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ShipmentDao.
   */
  @Override
  public ShipmentDao getShipmentDao() {
    if (shipmentDao != null) {
      return shipmentDao;
    } else {
      synchronized(this) {
        if(shipmentDao == null) {
          shipmentDao = new TimeTermDaoImpl(this);
        }
        return shipmentDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for ProfileDao.
   */
  @Override
  public ProfileDao getProfileDao() {
    if (profileDao != null) {
      return profileDao;
    } else {
      synchronized(this) {
        if(profileDao == null) {
          profileDao = new VoyageContractDao_Impl(this);
        }
        return profileDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class l() uses for VesselDao.
   */
  @Override
  public VesselDao getVesselDao() {
    if (vesselDao != null) {
      return vesselDao;
    } else {
      synchronized(this) {
        if(vesselDao == null) {
          vesselDao = new VoyageTermDao_Impl(this);
        }
        return vesselDao;
      }
    }
  }

  @Override
  protected androidx.room.j0 e() {
    // Both maps stay empty because the schema below creates no views, and no table here has an
    // entry in either map.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These 21 names must match the tables that a() creates and b() drops.
    return new androidx.room.j0(this, _shadowTablesMap, _viewTables, "Country","PhoneCode","Sector","Organization","CargoType","VoyageTerm","VoyageContract","LDRateAbbreviation","LDRateDimension","LDRateSpeed","LDRateTerm","ChatMessage","ChatReadStates","ChatRoom","ChatRoomUsers","ChatUser","TimeTerm","TimeContract","Canal","OptsTerms","OptsTimeUnits");
  }

  @Override
  protected c.x.a.c_2 f(androidx.room.c0 config) {
    // The first string passed after this callback is the same literal that a() writes into
    // room_master_table. Keep the two identical.
    final t0 _openCallback = new t0(config, new t0.a(19) {
      // Creates every table, then records the identity string. IF NOT EXISTS lets this run over a
      // file that already holds some of these tables without failing.
      @Override
      public void a(c.x.a.b_2 _db) {
        // NOT NULL is needed on TEXT keys. SQLite accepts NULL in a non-integer PRIMARY KEY column
        // unless the column forbids it.
        _db.r("CREATE TABLE IF NOT EXISTS `Country` (`id` TEXT NOT NULL, `country_name` TEXT NOT NULL, `country_code` TEXT, `country_continent` TEXT, PRIMARY KEY(`id`))");
        // Once d() turns foreign keys on, PhoneCode.country_id must name an existing Country.id.
        // Under NO ACTION, deleting or rekeying a Country that a PhoneCode row still references
        // fails; it does not cascade.
        _db.r("CREATE TABLE IF NOT EXISTS `PhoneCode` (`code` TEXT NOT NULL, `country_id` TEXT NOT NULL, PRIMARY KEY(`code`), FOREIGN KEY(`country_id`) REFERENCES `Country`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // SQLite checks the child rows on every Country delete or key change. This index lets that
        // check, and lookups by country, avoid scanning PhoneCode. g() checks this index's name
        // and its non-unique form.
        _db.r("CREATE INDEX IF NOT EXISTS `index_PhoneCode_country_id` ON `PhoneCode` (`country_id`)");
        _db.r("CREATE TABLE IF NOT EXISTS `Sector` (`id` TEXT NOT NULL, `sector_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `Organization` (`id` TEXT NOT NULL, `organization_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `CargoType` (`id` TEXT NOT NULL, `cargo_type_name` TEXT NOT NULL, `details` INTEGER NOT NULL, `packing` TEXT, PRIMARY KEY(`id`))");
        // `_id` is declared INTEGER with PRIMARY KEY, so it aliases the rowid. With no
        // AUTOINCREMENT, an id freed by deleting the highest row can be given out again. TimeTerm
        // behaves the same way.
        _db.r("CREATE TABLE IF NOT EXISTS `VoyageTerm` (`_id` INTEGER NOT NULL, `number` INTEGER NOT NULL, `template` TEXT NOT NULL, `options` TEXT, PRIMARY KEY(`_id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `VoyageContract` (`id` TEXT NOT NULL, `contract_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite never reuse an id, even after the highest row is deleted. The
        // cost is a sqlite_sequence row per table. The same applies to every AUTOINCREMENT table
        // below.
        _db.r("CREATE TABLE IF NOT EXISTS `LDRateAbbreviation` (`abbreviation_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `LDRateDimension` (`dimension_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `LDRateSpeed` (`speed_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `LDRateTerm` (`term_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // chat_room_id and user_id carry no foreign key. A message can therefore point at a room
        // or user that has no row, and removing a ChatRoom leaves its messages in place.
        _db.r("CREATE TABLE IF NOT EXISTS `ChatMessage` (`id` TEXT NOT NULL, `chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sent_at` TEXT NOT NULL, `content` TEXT NOT NULL, `sync_id` TEXT, `need_sync` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // There is no UNIQUE constraint on (chat_room_id, user_id), so inserting the same pair
        // twice gives two rows with different readStateId values. ChatRoomUsers behaves the same
        // way.
        _db.r("CREATE TABLE IF NOT EXISTS `ChatReadStates` (`chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `date` TEXT NOT NULL, `readStateId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `ChatRoom` (`id` TEXT NOT NULL, `ref_no` TEXT, `created_at` TEXT, `created_by` TEXT, `last_read_date` TEXT, `last_message_sent_at` TEXT, `last_message` TEXT, `count_unread_messages` INTEGER NOT NULL, `state` INTEGER NOT NULL, `request_data` TEXT, `reference_info` TEXT, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `ChatRoomUsers` (`chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `ChatUser` (`id` TEXT NOT NULL, `user_name` TEXT, `surname` TEXT, `company_name` TEXT, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `TimeTerm` (`_id` INTEGER NOT NULL, `number` INTEGER NOT NULL, `template` TEXT NOT NULL, `options` TEXT, `conditions` TEXT, PRIMARY KEY(`_id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `TimeContract` (`id` TEXT NOT NULL, `contract_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `Canal` (`id` TEXT NOT NULL, `canal_name` TEXT NOT NULL, `days` REAL NOT NULL, `length` REAL NOT NULL, `speed_limit` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `OptsTerms` (`term_code` TEXT NOT NULL, `term_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS `OptsTimeUnits` (`time_unit_code` TEXT NOT NULL, `time_unit_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The primary key here is fixed, so INSERT OR REPLACE makes repeated runs overwrite the
        // one row instead of adding more.
        _db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8436253ed5a2c0b8ced2b112f146c6c4')");
      }

      // Drops all 21 tables first, then runs the b method of each entry in h. Those entries
      // therefore see a database whose tables are already gone.
      @Override
      public void b(c.x.a.b_2 _db) {
        _db.r("DROP TABLE IF EXISTS `Country`");
        _db.r("DROP TABLE IF EXISTS `PhoneCode`");
        _db.r("DROP TABLE IF EXISTS `Sector`");
        _db.r("DROP TABLE IF EXISTS `Organization`");
        _db.r("DROP TABLE IF EXISTS `CargoType`");
        _db.r("DROP TABLE IF EXISTS `VoyageTerm`");
        _db.r("DROP TABLE IF EXISTS `VoyageContract`");
        _db.r("DROP TABLE IF EXISTS `LDRateAbbreviation`");
        _db.r("DROP TABLE IF EXISTS `LDRateDimension`");
        _db.r("DROP TABLE IF EXISTS `LDRateSpeed`");
        _db.r("DROP TABLE IF EXISTS `LDRateTerm`");
        _db.r("DROP TABLE IF EXISTS `ChatMessage`");
        _db.r("DROP TABLE IF EXISTS `ChatReadStates`");
        _db.r("DROP TABLE IF EXISTS `ChatRoom`");
        _db.r("DROP TABLE IF EXISTS `ChatRoomUsers`");
        _db.r("DROP TABLE IF EXISTS `ChatUser`");
        _db.r("DROP TABLE IF EXISTS `TimeTerm`");
        _db.r("DROP TABLE IF EXISTS `TimeContract`");
        _db.r("DROP TABLE IF EXISTS `Canal`");
        _db.r("DROP TABLE IF EXISTS `OptsTerms`");
        _db.r("DROP TABLE IF EXISTS `OptsTimeUnits`");
        if (AppDatabase_Impl.this.h != null) {
          // _size is read once. Entries appended to h during the loop are not visited, and
          // removing entries mid-loop makes get throw IndexOutOfBoundsException. When h is null,
          // nothing runs. The loops in c() and d() behave the same way.
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.x.a.b_2 _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.x.a.b_2 _db) {
        // a_4 is assigned before anything else here, so it already holds _db when r(_db) and the h
        // entries run.
        AppDatabase_Impl.this.a_4 = _db;
        _db.r("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.r(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void f(c.x.a.b_2 _db) {
        androidx.room.c1.c_2.a(_db);
      }

      // Compares each table's expected shape with what _db holds, in the same order as a(). It
      // returns on the first mismatch, so the message names only one table and later tables go
      // unchecked. Reaching the final return means all 21 matched.
      @Override
      protected t0.b_2 g(c.x.a.b_2 _db) {
        // The constructor argument is only an initial capacity. With HashMap's default load factor
        // of 0.75, capacity 4 gives a threshold of 3, so the fourth put already triggers a resize.
        // A wrong number changes nothing but speed.
        final HashMap<String, androidx.room.c1.g_2.a> _columnsCountry = new HashMap<String, androidx.room.c1.g_2.a>(4);
        // Keep each map key equal to the column name inside its value, and keep the flags in step
        // with the CREATE statement. The boolean is true exactly where the column is NOT NULL, and
        // the integer after it is 1 only on the primary-key column. For example, country_code is
        // nullable, so it gets false, 0.
        _columnsCountry.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsCountry.put("country_name", new androidx.room.c1.g_2.a("country_name", "TEXT", true, 0, null, 1));
        _columnsCountry.put("country_code", new androidx.room.c1.g_2.a("country_code", "TEXT", false, 0, null, 1));
        _columnsCountry.put("country_continent", new androidx.room.c1.g_2.a("country_continent", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysCountry = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesCountry = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoCountry = new androidx.room.c1.g_2("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final androidx.room.c1.g_2 _existingCountry = androidx.room.c1.g_2.a(_db, "Country");
        if (!_infoCountry.equals(_existingCountry)) {
          // The text shows the expected shape followed by the found one. The class name inside it
          // is plain text and is not checked against anything.
          return new t0.b_2(false, "Country(com.bribevan.data.db.models.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsPhoneCode = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsPhoneCode.put("code", new androidx.room.c1.g_2.a("code", "TEXT", true, 1, null, 1));
        _columnsPhoneCode.put("country_id", new androidx.room.c1.g_2.a("country_id", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysPhoneCode = new HashSet<androidx.room.c1.g_2.b_2>(1);
        // The table name, both "NO ACTION" strings and the two column lists must match the FOREIGN
        // KEY clause of the PhoneCode CREATE statement exactly.
        _foreignKeysPhoneCode.add(new androidx.room.c1.g_2.b_2("Country", "NO ACTION", "NO ACTION", Arrays.asList("country_id"), Arrays.asList("id")));
        final HashSet<androidx.room.c1.g_2.d_2> _indicesPhoneCode = new HashSet<androidx.room.c1.g_2.d_2>(1);
        // false matches the plain CREATE INDEX, which is not UNIQUE. The name must be the one the
        // CREATE INDEX statement uses.
        _indicesPhoneCode.add(new androidx.room.c1.g_2.d_2("index_PhoneCode_country_id", false, Arrays.asList("country_id")));
        final androidx.room.c1.g_2 _infoPhoneCode = new androidx.room.c1.g_2("PhoneCode", _columnsPhoneCode, _foreignKeysPhoneCode, _indicesPhoneCode);
        final androidx.room.c1.g_2 _existingPhoneCode = androidx.room.c1.g_2.a(_db, "PhoneCode");
        if (!_infoPhoneCode.equals(_existingPhoneCode)) {
          return new t0.b_2(false, "PhoneCode(com.bribevan.data.db.models.PhoneCode).\n"
                  + " Expected:\n" + _infoPhoneCode + "\n"
                  + " Found:\n" + _existingPhoneCode);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsSector = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsSector.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsSector.put("sector_name", new androidx.room.c1.g_2.a("sector_name", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysSector = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesSector = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoSector = new androidx.room.c1.g_2("Sector", _columnsSector, _foreignKeysSector, _indicesSector);
        final androidx.room.c1.g_2 _existingSector = androidx.room.c1.g_2.a(_db, "Sector");
        if (!_infoSector.equals(_existingSector)) {
          return new t0.b_2(false, "Sector(com.bribevan.data.db.models.Sector).\n"
                  + " Expected:\n" + _infoSector + "\n"
                  + " Found:\n" + _existingSector);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsOrganization = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsOrganization.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsOrganization.put("organization_name", new androidx.room.c1.g_2.a("organization_name", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysOrganization = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesOrganization = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoOrganization = new androidx.room.c1.g_2("Organization", _columnsOrganization, _foreignKeysOrganization, _indicesOrganization);
        final androidx.room.c1.g_2 _existingOrganization = androidx.room.c1.g_2.a(_db, "Organization");
        if (!_infoOrganization.equals(_existingOrganization)) {
          return new t0.b_2(false, "Organization(com.bribevan.data.db.models.Organization).\n"
                  + " Expected:\n" + _infoOrganization + "\n"
                  + " Found:\n" + _existingOrganization);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsCargoType = new HashMap<String, androidx.room.c1.g_2.a>(4);
        _columnsCargoType.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsCargoType.put("cargo_type_name", new androidx.room.c1.g_2.a("cargo_type_name", "TEXT", true, 0, null, 1));
        _columnsCargoType.put("details", new androidx.room.c1.g_2.a("details", "INTEGER", true, 0, null, 1));
        _columnsCargoType.put("packing", new androidx.room.c1.g_2.a("packing", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysCargoType = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesCargoType = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoCargoType = new androidx.room.c1.g_2("CargoType", _columnsCargoType, _foreignKeysCargoType, _indicesCargoType);
        final androidx.room.c1.g_2 _existingCargoType = androidx.room.c1.g_2.a(_db, "CargoType");
        if (!_infoCargoType.equals(_existingCargoType)) {
          return new t0.b_2(false, "CargoType(com.bribevan.data.db.models.CargoType).\n"
                  + " Expected:\n" + _infoCargoType + "\n"
                  + " Found:\n" + _existingCargoType);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsVoyageTerm = new HashMap<String, androidx.room.c1.g_2.a>(4);
        _columnsVoyageTerm.put("_id", new androidx.room.c1.g_2.a("_id", "INTEGER", true, 1, null, 1));
        _columnsVoyageTerm.put("number", new androidx.room.c1.g_2.a("number", "INTEGER", true, 0, null, 1));
        _columnsVoyageTerm.put("template", new androidx.room.c1.g_2.a("template", "TEXT", true, 0, null, 1));
        _columnsVoyageTerm.put("options", new androidx.room.c1.g_2.a("options", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysVoyageTerm = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesVoyageTerm = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoVoyageTerm = new androidx.room.c1.g_2("VoyageTerm", _columnsVoyageTerm, _foreignKeysVoyageTerm, _indicesVoyageTerm);
        final androidx.room.c1.g_2 _existingVoyageTerm = androidx.room.c1.g_2.a(_db, "VoyageTerm");
        if (!_infoVoyageTerm.equals(_existingVoyageTerm)) {
          return new t0.b_2(false, "VoyageTerm(com.bribevan.data.db.models.VoyageTerm).\n"
                  + " Expected:\n" + _infoVoyageTerm + "\n"
                  + " Found:\n" + _existingVoyageTerm);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsVoyageContract = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsVoyageContract.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsVoyageContract.put("contract_name", new androidx.room.c1.g_2.a("contract_name", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysVoyageContract = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesVoyageContract = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoVoyageContract = new androidx.room.c1.g_2("VoyageContract", _columnsVoyageContract, _foreignKeysVoyageContract, _indicesVoyageContract);
        final androidx.room.c1.g_2 _existingVoyageContract = androidx.room.c1.g_2.a(_db, "VoyageContract");
        if (!_infoVoyageContract.equals(_existingVoyageContract)) {
          return new t0.b_2(false, "VoyageContract(com.bribevan.data.db.models.VoyageContract).\n"
                  + " Expected:\n" + _infoVoyageContract + "\n"
                  + " Found:\n" + _existingVoyageContract);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsLDRateAbbreviation = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsLDRateAbbreviation.put("abbreviation_name", new androidx.room.c1.g_2.a("abbreviation_name", "TEXT", true, 0, null, 1));
        // The map order need not follow the CREATE statement. Here id comes last in the SQL, and
        // HashMap keeps no order anyway.
        _columnsLDRateAbbreviation.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysLDRateAbbreviation = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesLDRateAbbreviation = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoLDRateAbbreviation = new androidx.room.c1.g_2("LDRateAbbreviation", _columnsLDRateAbbreviation, _foreignKeysLDRateAbbreviation, _indicesLDRateAbbreviation);
        final androidx.room.c1.g_2 _existingLDRateAbbreviation = androidx.room.c1.g_2.a(_db, "LDRateAbbreviation");
        if (!_infoLDRateAbbreviation.equals(_existingLDRateAbbreviation)) {
          return new t0.b_2(false, "LDRateAbbreviation(com.bribevan.data.db.models.LDRateAbbreviation).\n"
                  + " Expected:\n" + _infoLDRateAbbreviation + "\n"
                  + " Found:\n" + _existingLDRateAbbreviation);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsLDRateDimension = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsLDRateDimension.put("dimension_name", new androidx.room.c1.g_2.a("dimension_name", "TEXT", true, 0, null, 1));
        _columnsLDRateDimension.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysLDRateDimension = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesLDRateDimension = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoLDRateDimension = new androidx.room.c1.g_2("LDRateDimension", _columnsLDRateDimension, _foreignKeysLDRateDimension, _indicesLDRateDimension);
        final androidx.room.c1.g_2 _existingLDRateDimension = androidx.room.c1.g_2.a(_db, "LDRateDimension");
        if (!_infoLDRateDimension.equals(_existingLDRateDimension)) {
          return new t0.b_2(false, "LDRateDimension(com.bribevan.data.db.models.LDRateDimension).\n"
                  + " Expected:\n" + _infoLDRateDimension + "\n"
                  + " Found:\n" + _existingLDRateDimension);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsLDRateSpeed = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsLDRateSpeed.put("speed_name", new androidx.room.c1.g_2.a("speed_name", "TEXT", true, 0, null, 1));
        _columnsLDRateSpeed.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysLDRateSpeed = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesLDRateSpeed = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoLDRateSpeed = new androidx.room.c1.g_2("LDRateSpeed", _columnsLDRateSpeed, _foreignKeysLDRateSpeed, _indicesLDRateSpeed);
        final androidx.room.c1.g_2 _existingLDRateSpeed = androidx.room.c1.g_2.a(_db, "LDRateSpeed");
        if (!_infoLDRateSpeed.equals(_existingLDRateSpeed)) {
          return new t0.b_2(false, "LDRateSpeed(com.bribevan.data.db.models.LDRateSpeed).\n"
                  + " Expected:\n" + _infoLDRateSpeed + "\n"
                  + " Found:\n" + _existingLDRateSpeed);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsLDRateTerm = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsLDRateTerm.put("term_name", new androidx.room.c1.g_2.a("term_name", "TEXT", true, 0, null, 1));
        _columnsLDRateTerm.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysLDRateTerm = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesLDRateTerm = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoLDRateTerm = new androidx.room.c1.g_2("LDRateTerm", _columnsLDRateTerm, _foreignKeysLDRateTerm, _indicesLDRateTerm);
        final androidx.room.c1.g_2 _existingLDRateTerm = androidx.room.c1.g_2.a(_db, "LDRateTerm");
        if (!_infoLDRateTerm.equals(_existingLDRateTerm)) {
          return new t0.b_2(false, "LDRateTerm(com.bribevan.data.db.models.LDRateTerm).\n"
                  + " Expected:\n" + _infoLDRateTerm + "\n"
                  + " Found:\n" + _existingLDRateTerm);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsChatMessage = new HashMap<String, androidx.room.c1.g_2.a>(7);
        _columnsChatMessage.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsChatMessage.put("chat_room_id", new androidx.room.c1.g_2.a("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("user_id", new androidx.room.c1.g_2.a("user_id", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("sent_at", new androidx.room.c1.g_2.a("sent_at", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("content", new androidx.room.c1.g_2.a("content", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("sync_id", new androidx.room.c1.g_2.a("sync_id", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("need_sync", new androidx.room.c1.g_2.a("need_sync", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysChatMessage = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesChatMessage = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoChatMessage = new androidx.room.c1.g_2("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final androidx.room.c1.g_2 _existingChatMessage = androidx.room.c1.g_2.a(_db, "ChatMessage");
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return new t0.b_2(false, "ChatMessage(com.bribevan.data.db.models.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsChatReadStates = new HashMap<String, androidx.room.c1.g_2.a>(4);
        _columnsChatReadStates.put("chat_room_id", new androidx.room.c1.g_2.a("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("user_id", new androidx.room.c1.g_2.a("user_id", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("date", new androidx.room.c1.g_2.a("date", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("readStateId", new androidx.room.c1.g_2.a("readStateId", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysChatReadStates = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesChatReadStates = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoChatReadStates = new androidx.room.c1.g_2("ChatReadStates", _columnsChatReadStates, _foreignKeysChatReadStates, _indicesChatReadStates);
        final androidx.room.c1.g_2 _existingChatReadStates = androidx.room.c1.g_2.a(_db, "ChatReadStates");
        if (!_infoChatReadStates.equals(_existingChatReadStates)) {
          return new t0.b_2(false, "ChatReadStates(com.bribevan.data.db.models.ChatReadStates).\n"
                  + " Expected:\n" + _infoChatReadStates + "\n"
                  + " Found:\n" + _existingChatReadStates);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsChatRoom = new HashMap<String, androidx.room.c1.g_2.a>(11);
        _columnsChatRoom.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsChatRoom.put("ref_no", new androidx.room.c1.g_2.a("ref_no", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("created_at", new androidx.room.c1.g_2.a("created_at", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("created_by", new androidx.room.c1.g_2.a("created_by", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_read_date", new androidx.room.c1.g_2.a("last_read_date", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_message_sent_at", new androidx.room.c1.g_2.a("last_message_sent_at", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_message", new androidx.room.c1.g_2.a("last_message", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("count_unread_messages", new androidx.room.c1.g_2.a("count_unread_messages", "INTEGER", true, 0, null, 1));
        _columnsChatRoom.put("state", new androidx.room.c1.g_2.a("state", "INTEGER", true, 0, null, 1));
        _columnsChatRoom.put("request_data", new androidx.room.c1.g_2.a("request_data", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("reference_info", new androidx.room.c1.g_2.a("reference_info", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysChatRoom = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesChatRoom = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoChatRoom = new androidx.room.c1.g_2("ChatRoom", _columnsChatRoom, _foreignKeysChatRoom, _indicesChatRoom);
        final androidx.room.c1.g_2 _existingChatRoom = androidx.room.c1.g_2.a(_db, "ChatRoom");
        if (!_infoChatRoom.equals(_existingChatRoom)) {
          return new t0.b_2(false, "ChatRoom(com.bribevan.data.db.models.ChatRoom).\n"
                  + " Expected:\n" + _infoChatRoom + "\n"
                  + " Found:\n" + _existingChatRoom);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsChatRoomUsers = new HashMap<String, androidx.room.c1.g_2.a>(3);
        _columnsChatRoomUsers.put("chat_room_id", new androidx.room.c1.g_2.a("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatRoomUsers.put("user_id", new androidx.room.c1.g_2.a("user_id", "TEXT", true, 0, null, 1));
        _columnsChatRoomUsers.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysChatRoomUsers = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesChatRoomUsers = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoChatRoomUsers = new androidx.room.c1.g_2("ChatRoomUsers", _columnsChatRoomUsers, _foreignKeysChatRoomUsers, _indicesChatRoomUsers);
        final androidx.room.c1.g_2 _existingChatRoomUsers = androidx.room.c1.g_2.a(_db, "ChatRoomUsers");
        if (!_infoChatRoomUsers.equals(_existingChatRoomUsers)) {
          return new t0.b_2(false, "ChatRoomUsers(com.bribevan.data.db.models.ChatRoomUsers).\n"
                  + " Expected:\n" + _infoChatRoomUsers + "\n"
                  + " Found:\n" + _existingChatRoomUsers);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsChatUser = new HashMap<String, androidx.room.c1.g_2.a>(4);
        _columnsChatUser.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsChatUser.put("user_name", new androidx.room.c1.g_2.a("user_name", "TEXT", false, 0, null, 1));
        _columnsChatUser.put("surname", new androidx.room.c1.g_2.a("surname", "TEXT", false, 0, null, 1));
        _columnsChatUser.put("company_name", new androidx.room.c1.g_2.a("company_name", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysChatUser = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesChatUser = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoChatUser = new androidx.room.c1.g_2("ChatUser", _columnsChatUser, _foreignKeysChatUser, _indicesChatUser);
        final androidx.room.c1.g_2 _existingChatUser = androidx.room.c1.g_2.a(_db, "ChatUser");
        if (!_infoChatUser.equals(_existingChatUser)) {
          return new t0.b_2(false, "ChatUser(com.bribevan.data.db.models.ChatUser).\n"
                  + " Expected:\n" + _infoChatUser + "\n"
                  + " Found:\n" + _existingChatUser);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsTimeTerm = new HashMap<String, androidx.room.c1.g_2.a>(5);
        _columnsTimeTerm.put("_id", new androidx.room.c1.g_2.a("_id", "INTEGER", true, 1, null, 1));
        _columnsTimeTerm.put("number", new androidx.room.c1.g_2.a("number", "INTEGER", true, 0, null, 1));
        _columnsTimeTerm.put("template", new androidx.room.c1.g_2.a("template", "TEXT", true, 0, null, 1));
        _columnsTimeTerm.put("options", new androidx.room.c1.g_2.a("options", "TEXT", false, 0, null, 1));
        _columnsTimeTerm.put("conditions", new androidx.room.c1.g_2.a("conditions", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysTimeTerm = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesTimeTerm = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoTimeTerm = new androidx.room.c1.g_2("TimeTerm", _columnsTimeTerm, _foreignKeysTimeTerm, _indicesTimeTerm);
        final androidx.room.c1.g_2 _existingTimeTerm = androidx.room.c1.g_2.a(_db, "TimeTerm");
        if (!_infoTimeTerm.equals(_existingTimeTerm)) {
          return new t0.b_2(false, "TimeTerm(com.bribevan.data.db.models.TimeTerm).\n"
                  + " Expected:\n" + _infoTimeTerm + "\n"
                  + " Found:\n" + _existingTimeTerm);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsTimeContract = new HashMap<String, androidx.room.c1.g_2.a>(2);
        _columnsTimeContract.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsTimeContract.put("contract_name", new androidx.room.c1.g_2.a("contract_name", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysTimeContract = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesTimeContract = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoTimeContract = new androidx.room.c1.g_2("TimeContract", _columnsTimeContract, _foreignKeysTimeContract, _indicesTimeContract);
        final androidx.room.c1.g_2 _existingTimeContract = androidx.room.c1.g_2.a(_db, "TimeContract");
        if (!_infoTimeContract.equals(_existingTimeContract)) {
          return new t0.b_2(false, "TimeContract(com.bribevan.data.db.models.TimeContract).\n"
                  + " Expected:\n" + _infoTimeContract + "\n"
                  + " Found:\n" + _existingTimeContract);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsCanal = new HashMap<String, androidx.room.c1.g_2.a>(5);
        _columnsCanal.put("id", new androidx.room.c1.g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsCanal.put("canal_name", new androidx.room.c1.g_2.a("canal_name", "TEXT", true, 0, null, 1));
        _columnsCanal.put("days", new androidx.room.c1.g_2.a("days", "REAL", true, 0, null, 1));
        _columnsCanal.put("length", new androidx.room.c1.g_2.a("length", "REAL", true, 0, null, 1));
        _columnsCanal.put("speed_limit", new androidx.room.c1.g_2.a("speed_limit", "REAL", true, 0, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysCanal = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesCanal = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoCanal = new androidx.room.c1.g_2("Canal", _columnsCanal, _foreignKeysCanal, _indicesCanal);
        final androidx.room.c1.g_2 _existingCanal = androidx.room.c1.g_2.a(_db, "Canal");
        if (!_infoCanal.equals(_existingCanal)) {
          return new t0.b_2(false, "Canal(com.bribevan.data.db.models.Canal).\n"
                  + " Expected:\n" + _infoCanal + "\n"
                  + " Found:\n" + _existingCanal);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsOptsTerms = new HashMap<String, androidx.room.c1.g_2.a>(3);
        _columnsOptsTerms.put("term_code", new androidx.room.c1.g_2.a("term_code", "TEXT", true, 0, null, 1));
        _columnsOptsTerms.put("term_name", new androidx.room.c1.g_2.a("term_name", "TEXT", true, 0, null, 1));
        _columnsOptsTerms.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysOptsTerms = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesOptsTerms = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoOptsTerms = new androidx.room.c1.g_2("OptsTerms", _columnsOptsTerms, _foreignKeysOptsTerms, _indicesOptsTerms);
        final androidx.room.c1.g_2 _existingOptsTerms = androidx.room.c1.g_2.a(_db, "OptsTerms");
        if (!_infoOptsTerms.equals(_existingOptsTerms)) {
          return new t0.b_2(false, "OptsTerms(com.bribevan.data.db.models.OptsTerms).\n"
                  + " Expected:\n" + _infoOptsTerms + "\n"
                  + " Found:\n" + _existingOptsTerms);
        }
        final HashMap<String, androidx.room.c1.g_2.a> _columnsOptsTimeUnits = new HashMap<String, androidx.room.c1.g_2.a>(3);
        _columnsOptsTimeUnits.put("time_unit_code", new androidx.room.c1.g_2.a("time_unit_code", "TEXT", true, 0, null, 1));
        _columnsOptsTimeUnits.put("time_unit_name", new androidx.room.c1.g_2.a("time_unit_name", "TEXT", true, 0, null, 1));
        _columnsOptsTimeUnits.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.c1.g_2.b_2> _foreignKeysOptsTimeUnits = new HashSet<androidx.room.c1.g_2.b_2>(0);
        final HashSet<androidx.room.c1.g_2.d_2> _indicesOptsTimeUnits = new HashSet<androidx.room.c1.g_2.d_2>(0);
        final androidx.room.c1.g_2 _infoOptsTimeUnits = new androidx.room.c1.g_2("OptsTimeUnits", _columnsOptsTimeUnits, _foreignKeysOptsTimeUnits, _indicesOptsTimeUnits);
        final androidx.room.c1.g_2 _existingOptsTimeUnits = androidx.room.c1.g_2.a(_db, "OptsTimeUnits");
        if (!_infoOptsTimeUnits.equals(_existingOptsTimeUnits)) {
          return new t0.b_2(false, "OptsTimeUnits(com.bribevan.data.db.models.OptsTimeUnits).\n"
                  + " Expected:\n" + _infoOptsTimeUnits + "\n"
                  + " Found:\n" + _existingOptsTimeUnits);
        }
        // Only reached after every one of the 21 tables compared equal.
        return new t0.b_2(true, null);
      }

      @Override
      public void e(c.x.a.b_2 _db) {
      }
    }, "8436253ed5a2c0b8ced2b112f146c6c4", "8c03055d073be5f8c7a63af6adf2370d");
    final c.x.a.c_2.b_2 _sqliteConfig = c.x.a.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final c.x.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> l() {
    // Each key is one of the 20 DAO interfaces that has a getter above. Its value comes from a
    // static method of the same class that the getter constructs; for example, PlaceDao maps to
    // CountryDao_Impl in both places. HashMap keeps no order, so the order of these puts carries
    // no meaning.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaceDao.class, CountryDao_Impl.a());
    _typeConvertersMap.put(TripDao.class, PhoneCodeDao_Impl.f());
    _typeConvertersMap.put(PortDao.class, SectorDao_Impl.a());
    _typeConvertersMap.put(ProductDao.class, OrganizationDao_Impl.a());
    _typeConvertersMap.put(ContactDao.class, CargoTypeDao_Impl.a());
    _typeConvertersMap.put(VesselDao.class, VoyageTermDao_Impl.f());
    _typeConvertersMap.put(ProfileDao.class, VoyageContractDao_Impl.d());
    _typeConvertersMap.put(AbbreviationDao.class, RateAbbreviationDao_Impl.g());
    _typeConvertersMap.put(DimensionDao.class, RateDimensionDao_Impl.g());
    _typeConvertersMap.put(SpeedDao.class, RateSpeedDao_Impl.g());
    _typeConvertersMap.put(TermDao.class, LDRateTermDao.g());
    _typeConvertersMap.put(RoomSyncDao.class, ChatRoomDaoImpl.v());
    _typeConvertersMap.put(ChatUserDao.class, ChatUserDaoImpl.e());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDaoImpl.j());
    _typeConvertersMap.put(ChatRoomDao.class, ChatRoomDao_Impl.n());
    _typeConvertersMap.put(ShipmentDao.class, TimeTermDaoImpl.e());
    _typeConvertersMap.put(AlertDao.class, AlertDao_Impl.d());
    _typeConvertersMap.put(CanalDao.class, CanalDao_Impl.f());
    _typeConvertersMap.put(ItemListDao.class, OptsTermsDao.h());
    _typeConvertersMap.put(OrderListDao.class, OptsTimeUnitsDao.h());
    return _typeConvertersMap;
  }
}
