/*
 * Sets up the app's Room database: createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops, validates and opens 21 SQLite tables, and Room calls that delegate when the file
 * is new, opened or migrated. Twenty getters hand out DAO implementations. Each is built on first
 * request under a lock on this instance and then cached in a volatile field, and every one
 * receives this database object. onOpen stores the live connection in mDatabase, turns on
 * foreign-key enforcement and starts the invalidation tracker set up with the same table names.
 * clearAllTables empties those tables in one transaction, and getRequiredTypeConverters maps each
 * DAO interface to the converter classes its implementation needs.
 */
package com.bribevan.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bribevan.data.db.dao.AbbreviationDao;
import com.bribevan.data.db.dao.AlertDao;
import com.bribevan.data.db.dao.AlertDaoImpl;
import com.bribevan.data.db.dao.CanalDao;
import com.bribevan.data.db.dao.CanalDao_Impl;
import com.bribevan.data.db.dao.CargoTypeDao_Impl;
import com.bribevan.data.db.dao.ChatMessageDao;
import com.bribevan.data.db.dao.ChatMessageDaoImpl;
import com.bribevan.data.db.dao.ChatRoomDao;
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
 * instance, and describes a schema of 21 tables. The same 21 table names appear in five places:
 * createInvalidationTracker(), the CREATE block, the DROP block, the checks in onValidateSchema()
 * and clearAllTables(). Adding or renaming a table means changing all five.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Every DAO field below starts null and is written only inside synchronized(this) in its getter.
   * Being volatile, a read outside the lock sees either null or the fully built object, never a
   * half-built one.
   */
  private volatile RoomSyncDao roomSyncDao;

  /**
   * Filled by getChatUserDao() with a ChatUserDaoImpl.
   */
  private volatile ChatUserDao chatUserDao;

  /**
   * Filled by getChatMessageDao() with a ChatMessageDaoImpl.
   */
  private volatile ChatMessageDao chatMessageDao;

  /**
   * Holds its own ChatRoomDaoImpl, a separate object from the one in roomSyncDao, although both
   * getters build the same class.
   */
  private volatile ChatRoomDao chatRoomDao;

  /**
   * Filled by getShipmentDao() with a TimeTermDaoImpl.
   */
  private volatile ShipmentDao shipmentDao;

  /**
   * Filled by getAlertDao() with an AlertDaoImpl.
   */
  private volatile AlertDao alertDao;

  /**
   * Filled by getCanalDao(), the getter the others follow.
   */
  private volatile CanalDao canalDao;

  /**
   * Filled by getItemListDao() with an OptsTermsDao.
   */
  private volatile ItemListDao itemListDao;

  /**
   * Filled by getOrderListDao() with an OptsTimeUnitsDao.
   */
  private volatile OrderListDao orderListDao;

  /**
   * Filled by getPlaceDao() with a CountryDao_Impl.
   */
  private volatile PlaceDao placeDao;

  /**
   * Filled by getTripDao() with a PhoneCodeDao_Impl.
   */
  private volatile TripDao tripDao;

  /**
   * Filled by getPortDao() with a SectorDao_Impl.
   */
  private volatile PortDao portDao;

  /**
   * Filled by getProductDao() with an OrganizationDao_Impl.
   */
  private volatile ProductDao productDao;

  /**
   * Filled by getContactDao() with a CargoTypeDao_Impl.
   */
  private volatile ContactDao contactDao;

  /**
   * Filled by getVesselDao() with a VoyageTermDao_Impl.
   */
  private volatile VesselDao vesselDao;

  /**
   * Filled by getProfileDao() with a VoyageContractDao_Impl.
   */
  private volatile ProfileDao profileDao;

  /**
   * Filled by getAbbreviationDao() with a RateAbbreviationDao_Impl.
   */
  private volatile AbbreviationDao abbreviationDao;

  /**
   * Filled by getDimensionDao() with a RateDimensionDao_Impl.
   */
  private volatile DimensionDao dimensionDao;

  /**
   * Filled by getSpeedDao() with a RateSpeedDao_Impl.
   */
  private volatile SpeedDao speedDao;

  /**
   * Filled by getTermDao() with an LDRateTermDao.
   */
  private volatile TermDao termDao;

  /**
   * Uses double-checked locking. A lock-free read serves every call after the first, and the lock
   * is taken only while the field is still null. All 20 getters lock the same monitor, this, so
   * two threads building different DAOs at once still wait for each other.
   */
  @Override
  public CanalDao getCanalDao() {
    // This read needs no lock because the field is volatile. Once it is non-null it never changes
    // again, since no code here sets it back to null.
    if (canalDao != null) {
      return canalDao;
    } else {
      // Several threads can pass the first check together while the field is null. Only one at a
      // time gets past this point.
      synchronized(this) {
        // Checked again under the lock: a thread that waited here may find that the thread ahead
        // of it already built the DAO. Without this second check each waiting thread would build
        // and store its own instance.
        if(canalDao == null) {
          // The new DAO gets this database instance. It is stored before the lock is released, so
          // later callers see it on the fast path.
          canalDao = new CanalDao_Impl(this);
        }
        // Returns from inside the lock, so the caller gets the value this thread either built or
        // found already set.
        return canalDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class whose list getRequiredTypeConverters()
   * registers for ContactDao, so change both together.
   */
  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          // The field is typed ContactDao, so this assignment compiles only because
          // CargoTypeDao_Impl implements ContactDao.
          contactDao = new CargoTypeDao_Impl(this);
        }
        return contactDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ChatRoomDao.
   */
  @Override
  public ChatRoomDao getChatRoomDao() {
    if (chatRoomDao != null) {
      return chatRoomDao;
    } else {
      synchronized(this) {
        if(chatRoomDao == null) {
          // getRoomSyncDao() creates a second, distinct ChatRoomDaoImpl. The two getters never
          // share an instance.
          chatRoomDao = new ChatRoomDaoImpl(this);
        }
        return chatRoomDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ChatMessageDao.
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
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for RoomSyncDao.
   */
  @Override
  public RoomSyncDao getRoomSyncDao() {
    if (roomSyncDao != null) {
      return roomSyncDao;
    } else {
      synchronized(this) {
        if(roomSyncDao == null) {
          // Both this line and getChatRoomDao() store a ChatRoomDaoImpl, so that one class must
          // implement both RoomSyncDao and ChatRoomDao for the two assignments to compile.
          roomSyncDao = new ChatRoomDaoImpl(this);
        }
        return roomSyncDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ChatUserDao.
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
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for PlaceDao.
   */
  @Override
  public PlaceDao getPlaceDao() {
    if (placeDao != null) {
      return placeDao;
    } else {
      synchronized(this) {
        if(placeDao == null) {
          // A CountryDao_Impl stored under the PlaceDao type, so it must implement PlaceDao.
          placeDao = new CountryDao_Impl(this);
        }
        return placeDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ItemListDao.
   */
  @Override
  public ItemListDao getItemListDao() {
    if (itemListDao != null) {
      return itemListDao;
    } else {
      synchronized(this) {
        if(itemListDao == null) {
          // OptsTermsDao is built with this database like the *_Impl classes and must implement
          // ItemListDao.
          itemListDao = new OptsTermsDao(this);
        }
        return itemListDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for OrderListDao.
   */
  @Override
  public OrderListDao getOrderListDao() {
    if (orderListDao != null) {
      return orderListDao;
    } else {
      synchronized(this) {
        if(orderListDao == null) {
          // OptsTimeUnitsDao must implement OrderListDao for this assignment to compile.
          orderListDao = new OptsTimeUnitsDao(this);
        }
        return orderListDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ProductDao.
   */
  @Override
  public ProductDao getProductDao() {
    if (productDao != null) {
      return productDao;
    } else {
      synchronized(this) {
        if(productDao == null) {
          // OrganizationDao_Impl is stored as a ProductDao, so it must implement that interface.
          productDao = new OrganizationDao_Impl(this);
        }
        return productDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for TripDao.
   */
  @Override
  public TripDao getTripDao() {
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          // PhoneCodeDao_Impl is stored as a TripDao.
          tripDao = new PhoneCodeDao_Impl(this);
        }
        return tripDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for AbbreviationDao.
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
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for DimensionDao.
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
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for SpeedDao.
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
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for TermDao.
   */
  @Override
  public TermDao getTermDao() {
    if (termDao != null) {
      return termDao;
    } else {
      synchronized(this) {
        if(termDao == null) {
          // LDRateTermDao is built with this database and stored as a TermDao.
          termDao = new LDRateTermDao(this);
        }
        return termDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for PortDao.
   */
  @Override
  public PortDao getPortDao() {
    if (portDao != null) {
      return portDao;
    } else {
      synchronized(this) {
        if(portDao == null) {
          // SectorDao_Impl is stored as a PortDao.
          portDao = new SectorDao_Impl(this);
        }
        return portDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for AlertDao.
   */
  @Override
  public AlertDao getAlertDao() {
    if (alertDao != null) {
      return alertDao;
    } else {
      synchronized(this) {
        if(alertDao == null) {
          alertDao = new AlertDaoImpl(this);
        }
        return alertDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ShipmentDao.
   */
  @Override
  public ShipmentDao getShipmentDao() {
    if (shipmentDao != null) {
      return shipmentDao;
    } else {
      synchronized(this) {
        if(shipmentDao == null) {
          // TimeTermDaoImpl is stored as a ShipmentDao.
          shipmentDao = new TimeTermDaoImpl(this);
        }
        return shipmentDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for ProfileDao.
   */
  @Override
  public ProfileDao getProfileDao() {
    if (profileDao != null) {
      return profileDao;
    } else {
      synchronized(this) {
        if(profileDao == null) {
          // VoyageContractDao_Impl is stored as a ProfileDao.
          profileDao = new VoyageContractDao_Impl(this);
        }
        return profileDao;
      }
    }
  }

  /**
   * Built once, as in getCanalDao. This is the same class getRequiredTypeConverters() uses for VesselDao.
   */
  @Override
  public VesselDao getVesselDao() {
    if (vesselDao != null) {
      return vesselDao;
    } else {
      synchronized(this) {
        if(vesselDao == null) {
          // VoyageTermDao_Impl is stored as a VesselDao.
          vesselDao = new VoyageTermDao_Impl(this);
        }
        return vesselDao;
      }
    }
  }

  /**
   * Empties every table in one transaction, with foreign keys checked only at commit, then
   * reclaims the file space.
   */
  @Override
  public void clearAllTables() {
    // Room's check rejects a call on the main thread unless the builder allowed main-thread
    // queries. Clearing 21 tables and vacuuming can take long.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet. That open can run
    // createAllTables, migrations and onOpen before any delete here.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through RoomDatabase rather than _db so that Room's invalidation tracker sees the
      // transaction begin. When it ends, the tracker can report the cleared tables to observers.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Country`");
      _db.execSQL("DELETE FROM `PhoneCode`");
      _db.execSQL("DELETE FROM `Sector`");
      _db.execSQL("DELETE FROM `Organization`");
      _db.execSQL("DELETE FROM `CargoType`");
      _db.execSQL("DELETE FROM `VoyageTerm`");
      _db.execSQL("DELETE FROM `VoyageContract`");
      _db.execSQL("DELETE FROM `LDRateAbbreviation`");
      _db.execSQL("DELETE FROM `LDRateDimension`");
      _db.execSQL("DELETE FROM `LDRateSpeed`");
      _db.execSQL("DELETE FROM `LDRateTerm`");
      _db.execSQL("DELETE FROM `ChatMessage`");
      _db.execSQL("DELETE FROM `ChatReadStates`");
      _db.execSQL("DELETE FROM `ChatRoom`");
      _db.execSQL("DELETE FROM `ChatRoomUsers`");
      _db.execSQL("DELETE FROM `ChatUser`");
      _db.execSQL("DELETE FROM `TimeTerm`");
      _db.execSQL("DELETE FROM `TimeContract`");
      _db.execSQL("DELETE FROM `Canal`");
      _db.execSQL("DELETE FROM `OptsTerms`");
      _db.execSQL("DELETE FROM `OptsTimeUnits`");
      // Reached only if all 21 deletes succeeded. An exception skips it, so endTransaction rolls
      // back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction opened above is always closed
      // before the exception, if any, propagates.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file, which lets the VACUUM
      // below also shrink the space the deletes freed. The query returns a cursor, which is closed
      // at once because nothing is read from it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller already held a transaction, endTransaction closed only the inner level and
      // _db is still in a transaction. SQLite refuses VACUUM inside one, so it is skipped in that
      // case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The tracker watches the listed tables so that Room can tell observers when their contents
   * change. It needs no shadow-table map (FTS) and no view map because the schema creates neither,
   * which is why both maps are empty with capacity 0.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These 21 names must match the tables that createAllTables() creates and dropAllTables() drops.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Country","PhoneCode","Sector","Organization","CargoType","VoyageTerm","VoyageContract","LDRateAbbreviation","LDRateDimension","LDRateSpeed","LDRateTerm","ChatMessage","ChatReadStates","ChatRoom","ChatRoomUsers","ChatUser","TimeTerm","TimeContract","Canal","OptsTerms","OptsTimeUnits");
  }

  /**
   * Builds the helper Room uses to open the file. RoomOpenHelper combines config, a delegate
   * carrying 19 as the schema version, and two hash strings. On open, Room compares the hash
   * stored in room_master_table with the first string and also accepts the second. The
   * RoomOpenHelper then becomes the callback of the real open helper, which config's factory
   * creates.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first string passed after this callback is the same literal that createAllTables() writes into
    // room_master_table. Keep the two identical.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(19) {
      // Runs only when the file has no schema yet. Each statement uses IF NOT EXISTS, so running
      // it over tables that already exist leaves them and their rows in place.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // SQLite lets a non-integer PRIMARY KEY hold NULL, so the explicit NOT NULL on id keeps
        // every Country row addressable by its key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` TEXT NOT NULL, `country_name` TEXT NOT NULL, `country_code` TEXT, `country_continent` TEXT, PRIMARY KEY(`id`))");
        // Once onOpen() turns foreign keys on, PhoneCode.country_id must name an existing Country.id.
        // Under NO ACTION, deleting or rekeying a Country that a PhoneCode row still references
        // fails; it does not cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhoneCode` (`code` TEXT NOT NULL, `country_id` TEXT NOT NULL, PRIMARY KEY(`code`), FOREIGN KEY(`country_id`) REFERENCES `Country`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // SQLite checks the child rows on every Country delete or key change. This index lets that
        // check, and lookups by country, avoid scanning PhoneCode. onValidateSchema() checks this index's name
        // and its non-unique form.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PhoneCode_country_id` ON `PhoneCode` (`country_id`)");
        // Sector and the other small lookup tables below share one shape: a NOT NULL TEXT id as
        // primary key and a required name column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sector` (`id` TEXT NOT NULL, `sector_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Organization` (`id` TEXT NOT NULL, `organization_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // SQLite has no boolean type. details is a NOT NULL INTEGER, and onValidateSchema expects
        // exactly that affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CargoType` (`id` TEXT NOT NULL, `cargo_type_name` TEXT NOT NULL, `details` INTEGER NOT NULL, `packing` TEXT, PRIMARY KEY(`id`))");
        // _id is an INTEGER primary key declared as a table constraint, without AUTOINCREMENT,
        // unlike the LDRate tables below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VoyageTerm` (`_id` INTEGER NOT NULL, `number` INTEGER NOT NULL, `template` TEXT NOT NULL, `options` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VoyageContract` (`id` TEXT NOT NULL, `contract_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite keeps a high-water mark in sqlite_sequence and never reuses
        // an id. clearAllTables' DELETE does not reset that mark: after rows 1 to 5 are deleted,
        // the next insert gets id 6, not 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LDRateAbbreviation` (`abbreviation_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LDRateDimension` (`dimension_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LDRateSpeed` (`speed_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LDRateTerm` (`term_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // chat_room_id and user_id carry no foreign key and no index. A message may name a room or
        // user that has no row, and lookups by room scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`id` TEXT NOT NULL, `chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sent_at` TEXT NOT NULL, `content` TEXT NOT NULL, `sync_id` TEXT, `need_sync` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Nothing makes (chat_room_id, user_id) unique, so the same pair can appear in several
        // rows, each with its own readStateId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatReadStates` (`chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `date` TEXT NOT NULL, `readStateId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Only count_unread_messages and state are NOT NULL here. Every other ChatRoom column may
        // be NULL, and onValidateSchema expects exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoom` (`id` TEXT NOT NULL, `ref_no` TEXT, `created_at` TEXT, `created_by` TEXT, `last_read_date` TEXT, `last_message_sent_at` TEXT, `last_message` TEXT, `count_unread_messages` INTEGER NOT NULL, `state` INTEGER NOT NULL, `request_data` TEXT, `reference_info` TEXT, PRIMARY KEY(`id`))");
        // As in ChatReadStates, no unique constraint stops the same (chat_room_id, user_id) pair
        // from being stored twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoomUsers` (`chat_room_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatUser` (`id` TEXT NOT NULL, `user_name` TEXT, `surname` TEXT, `company_name` TEXT, PRIMARY KEY(`id`))");
        // Matches VoyageTerm's layout plus the nullable conditions column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimeTerm` (`_id` INTEGER NOT NULL, `number` INTEGER NOT NULL, `template` TEXT NOT NULL, `options` TEXT, `conditions` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimeContract` (`id` TEXT NOT NULL, `contract_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // days, length and speed_limit are REAL NOT NULL, so each insert must supply a number for
        // all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Canal` (`id` TEXT NOT NULL, `canal_name` TEXT NOT NULL, `days` REAL NOT NULL, `length` REAL NOT NULL, `speed_limit` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OptsTerms` (`term_code` TEXT NOT NULL, `term_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OptsTimeUnits` (`time_unit_code` TEXT NOT NULL, `time_unit_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table is Room's own bookkeeping table. It is not in the 21-name lists, so
        // the tracker, DROP block and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row. Rerunning this line overwrites the
        // stored hash rather than adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8436253ed5a2c0b8ced2b112f146c6c4')");
      }

      // Drops all 21 tables first, then runs onDestructiveMigration of each entry in mCallbacks. Those entries
      // therefore see a database whose tables are already gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The DROP list covers the same 21 names, in the same order, as createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Country`");
        _db.execSQL("DROP TABLE IF EXISTS `PhoneCode`");
        _db.execSQL("DROP TABLE IF EXISTS `Sector`");
        _db.execSQL("DROP TABLE IF EXISTS `Organization`");
        _db.execSQL("DROP TABLE IF EXISTS `CargoType`");
        _db.execSQL("DROP TABLE IF EXISTS `VoyageTerm`");
        _db.execSQL("DROP TABLE IF EXISTS `VoyageContract`");
        _db.execSQL("DROP TABLE IF EXISTS `LDRateAbbreviation`");
        _db.execSQL("DROP TABLE IF EXISTS `LDRateDimension`");
        _db.execSQL("DROP TABLE IF EXISTS `LDRateSpeed`");
        _db.execSQL("DROP TABLE IF EXISTS `LDRateTerm`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatReadStates`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoom`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoomUsers`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatUser`");
        _db.execSQL("DROP TABLE IF EXISTS `TimeTerm`");
        _db.execSQL("DROP TABLE IF EXISTS `TimeContract`");
        _db.execSQL("DROP TABLE IF EXISTS `Canal`");
        _db.execSQL("DROP TABLE IF EXISTS `OptsTerms`");
        _db.execSQL("DROP TABLE IF EXISTS `OptsTimeUnits`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          // _size is read once. Entries appended to mCallbacks during the loop are not visited, and
          // removing entries mid-loop makes get throw IndexOutOfBoundsException. When mCallbacks is null,
          // nothing runs. The loops in onCreate() and onOpen() behave the same way.
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a new file. The mCallbacks entries run
      // in list order against the freshly created, empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before anything else here, so it already holds _db when
        // internalInitInvalidationTracker(_db) and the mCallbacks entries run.
        AppDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Set up only after foreign keys are on, using the same connection stored in mDatabase
        // above.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps. It drops the triggers Room creates to keep FTS tables in
      // sync, so that migrations can alter tables freely. This schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected shape with what _db holds, in the same order as createAllTables(). It
      // returns on the first mismatch, so the message names only one table and later tables go
      // unchecked. Reaching the final return means all 21 matched.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, type affinity, NOT NULL flag, position in the primary key (1
        // for the single key column, 0 otherwise), default value (null, as no DEFAULT is declared)
        // and a source marker that is the same constant for every column. Each map's initial
        // capacity equals the number of columns put into it, here 4.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(4);
        _columnsCountry.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCountry.put("country_name", new TableInfo.Column("country_name", "TEXT", true, 0, null, 1));
        _columnsCountry.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, 1));
        _columnsCountry.put("country_continent", new TableInfo.Column("country_continent", "TEXT", false, 0, null, 1));
        // Country has no foreign keys or indices, so both sets stay empty. A live table that had
        // gained one would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountry = new TableInfo("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final TableInfo _existingCountry = TableInfo.read(_db, "Country");
        // Compares the name, the column map by name, the foreign keys and the indices. Column
        // order in the CREATE statement does not matter because columns are matched by name.
        if (!_infoCountry.equals(_existingCountry)) {
          // RoomOpenHelper turns a false result into an IllegalStateException carrying this text.
          // It names the entity class and prints the expected and found descriptions one after the
          // other.
          return new RoomOpenHelper.ValidationResult(false, "Country(com.bribevan.data.db.models.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        final HashMap<String, TableInfo.Column> _columnsPhoneCode = new HashMap<String, TableInfo.Column>(2);
        _columnsPhoneCode.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, 1));
        _columnsPhoneCode.put("country_id", new TableInfo.Column("country_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneCode = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. They mirror the FOREIGN KEY clause in
        // createAllTables, and a different action in the live schema fails the check.
        _foreignKeysPhoneCode.add(new TableInfo.ForeignKey("Country", "NO ACTION", "NO ACTION", Arrays.asList("country_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPhoneCode = new HashSet<TableInfo.Index>(1);
        // The arguments are the index name, the unique flag (false) and the indexed columns. If
        // the index is renamed in createAllTables but not here, the check fails.
        _indicesPhoneCode.add(new TableInfo.Index("index_PhoneCode_country_id", false, Arrays.asList("country_id")));
        final TableInfo _infoPhoneCode = new TableInfo("PhoneCode", _columnsPhoneCode, _foreignKeysPhoneCode, _indicesPhoneCode);
        final TableInfo _existingPhoneCode = TableInfo.read(_db, "PhoneCode");
        if (!_infoPhoneCode.equals(_existingPhoneCode)) {
          return new RoomOpenHelper.ValidationResult(false, "PhoneCode(com.bribevan.data.db.models.PhoneCode).\n"
                  + " Expected:\n" + _infoPhoneCode + "\n"
                  + " Found:\n" + _existingPhoneCode);
        }
        final HashMap<String, TableInfo.Column> _columnsSector = new HashMap<String, TableInfo.Column>(2);
        _columnsSector.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSector.put("sector_name", new TableInfo.Column("sector_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSector = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSector = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSector = new TableInfo("Sector", _columnsSector, _foreignKeysSector, _indicesSector);
        final TableInfo _existingSector = TableInfo.read(_db, "Sector");
        if (!_infoSector.equals(_existingSector)) {
          return new RoomOpenHelper.ValidationResult(false, "Sector(com.bribevan.data.db.models.Sector).\n"
                  + " Expected:\n" + _infoSector + "\n"
                  + " Found:\n" + _existingSector);
        }
        final HashMap<String, TableInfo.Column> _columnsOrganization = new HashMap<String, TableInfo.Column>(2);
        _columnsOrganization.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsOrganization.put("organization_name", new TableInfo.Column("organization_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrganization = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrganization = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrganization = new TableInfo("Organization", _columnsOrganization, _foreignKeysOrganization, _indicesOrganization);
        final TableInfo _existingOrganization = TableInfo.read(_db, "Organization");
        if (!_infoOrganization.equals(_existingOrganization)) {
          return new RoomOpenHelper.ValidationResult(false, "Organization(com.bribevan.data.db.models.Organization).\n"
                  + " Expected:\n" + _infoOrganization + "\n"
                  + " Found:\n" + _existingOrganization);
        }
        // details is expected as a NOT NULL INTEGER and packing as nullable TEXT, matching the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCargoType = new HashMap<String, TableInfo.Column>(4);
        _columnsCargoType.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCargoType.put("cargo_type_name", new TableInfo.Column("cargo_type_name", "TEXT", true, 0, null, 1));
        _columnsCargoType.put("details", new TableInfo.Column("details", "INTEGER", true, 0, null, 1));
        _columnsCargoType.put("packing", new TableInfo.Column("packing", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCargoType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCargoType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCargoType = new TableInfo("CargoType", _columnsCargoType, _foreignKeysCargoType, _indicesCargoType);
        final TableInfo _existingCargoType = TableInfo.read(_db, "CargoType");
        if (!_infoCargoType.equals(_existingCargoType)) {
          return new RoomOpenHelper.ValidationResult(false, "CargoType(com.bribevan.data.db.models.CargoType).\n"
                  + " Expected:\n" + _infoCargoType + "\n"
                  + " Found:\n" + _existingCargoType);
        }
        // _id is at position 1 of the primary key, even though it is declared as a table
        // constraint rather than inline.
        final HashMap<String, TableInfo.Column> _columnsVoyageTerm = new HashMap<String, TableInfo.Column>(4);
        _columnsVoyageTerm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVoyageTerm.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsVoyageTerm.put("template", new TableInfo.Column("template", "TEXT", true, 0, null, 1));
        _columnsVoyageTerm.put("options", new TableInfo.Column("options", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoyageTerm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoyageTerm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoyageTerm = new TableInfo("VoyageTerm", _columnsVoyageTerm, _foreignKeysVoyageTerm, _indicesVoyageTerm);
        final TableInfo _existingVoyageTerm = TableInfo.read(_db, "VoyageTerm");
        if (!_infoVoyageTerm.equals(_existingVoyageTerm)) {
          return new RoomOpenHelper.ValidationResult(false, "VoyageTerm(com.bribevan.data.db.models.VoyageTerm).\n"
                  + " Expected:\n" + _infoVoyageTerm + "\n"
                  + " Found:\n" + _existingVoyageTerm);
        }
        final HashMap<String, TableInfo.Column> _columnsVoyageContract = new HashMap<String, TableInfo.Column>(2);
        _columnsVoyageContract.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVoyageContract.put("contract_name", new TableInfo.Column("contract_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoyageContract = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoyageContract = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoyageContract = new TableInfo("VoyageContract", _columnsVoyageContract, _foreignKeysVoyageContract, _indicesVoyageContract);
        final TableInfo _existingVoyageContract = TableInfo.read(_db, "VoyageContract");
        if (!_infoVoyageContract.equals(_existingVoyageContract)) {
          return new RoomOpenHelper.ValidationResult(false, "VoyageContract(com.bribevan.data.db.models.VoyageContract).\n"
                  + " Expected:\n" + _infoVoyageContract + "\n"
                  + " Found:\n" + _existingVoyageContract);
        }
        // abbreviation_name comes first in the CREATE statement and id second. Lookup by name
        // makes that order irrelevant; only id's primary-key position 1 matters.
        final HashMap<String, TableInfo.Column> _columnsLDRateAbbreviation = new HashMap<String, TableInfo.Column>(2);
        _columnsLDRateAbbreviation.put("abbreviation_name", new TableInfo.Column("abbreviation_name", "TEXT", true, 0, null, 1));
        _columnsLDRateAbbreviation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLDRateAbbreviation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLDRateAbbreviation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLDRateAbbreviation = new TableInfo("LDRateAbbreviation", _columnsLDRateAbbreviation, _foreignKeysLDRateAbbreviation, _indicesLDRateAbbreviation);
        final TableInfo _existingLDRateAbbreviation = TableInfo.read(_db, "LDRateAbbreviation");
        if (!_infoLDRateAbbreviation.equals(_existingLDRateAbbreviation)) {
          return new RoomOpenHelper.ValidationResult(false, "LDRateAbbreviation(com.bribevan.data.db.models.LDRateAbbreviation).\n"
                  + " Expected:\n" + _infoLDRateAbbreviation + "\n"
                  + " Found:\n" + _existingLDRateAbbreviation);
        }
        final HashMap<String, TableInfo.Column> _columnsLDRateDimension = new HashMap<String, TableInfo.Column>(2);
        _columnsLDRateDimension.put("dimension_name", new TableInfo.Column("dimension_name", "TEXT", true, 0, null, 1));
        _columnsLDRateDimension.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLDRateDimension = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLDRateDimension = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLDRateDimension = new TableInfo("LDRateDimension", _columnsLDRateDimension, _foreignKeysLDRateDimension, _indicesLDRateDimension);
        final TableInfo _existingLDRateDimension = TableInfo.read(_db, "LDRateDimension");
        if (!_infoLDRateDimension.equals(_existingLDRateDimension)) {
          return new RoomOpenHelper.ValidationResult(false, "LDRateDimension(com.bribevan.data.db.models.LDRateDimension).\n"
                  + " Expected:\n" + _infoLDRateDimension + "\n"
                  + " Found:\n" + _existingLDRateDimension);
        }
        final HashMap<String, TableInfo.Column> _columnsLDRateSpeed = new HashMap<String, TableInfo.Column>(2);
        _columnsLDRateSpeed.put("speed_name", new TableInfo.Column("speed_name", "TEXT", true, 0, null, 1));
        _columnsLDRateSpeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLDRateSpeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLDRateSpeed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLDRateSpeed = new TableInfo("LDRateSpeed", _columnsLDRateSpeed, _foreignKeysLDRateSpeed, _indicesLDRateSpeed);
        final TableInfo _existingLDRateSpeed = TableInfo.read(_db, "LDRateSpeed");
        if (!_infoLDRateSpeed.equals(_existingLDRateSpeed)) {
          return new RoomOpenHelper.ValidationResult(false, "LDRateSpeed(com.bribevan.data.db.models.LDRateSpeed).\n"
                  + " Expected:\n" + _infoLDRateSpeed + "\n"
                  + " Found:\n" + _existingLDRateSpeed);
        }
        final HashMap<String, TableInfo.Column> _columnsLDRateTerm = new HashMap<String, TableInfo.Column>(2);
        _columnsLDRateTerm.put("term_name", new TableInfo.Column("term_name", "TEXT", true, 0, null, 1));
        _columnsLDRateTerm.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLDRateTerm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLDRateTerm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLDRateTerm = new TableInfo("LDRateTerm", _columnsLDRateTerm, _foreignKeysLDRateTerm, _indicesLDRateTerm);
        final TableInfo _existingLDRateTerm = TableInfo.read(_db, "LDRateTerm");
        if (!_infoLDRateTerm.equals(_existingLDRateTerm)) {
          return new RoomOpenHelper.ValidationResult(false, "LDRateTerm(com.bribevan.data.db.models.LDRateTerm).\n"
                  + " Expected:\n" + _infoLDRateTerm + "\n"
                  + " Found:\n" + _existingLDRateTerm);
        }
        // Seven columns, all NOT NULL except sync_id, with no foreign keys or indices expected on
        // chat_room_id or user_id.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(7);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChatMessage.put("chat_room_id", new TableInfo.Column("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("sent_at", new TableInfo.Column("sent_at", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("sync_id", new TableInfo.Column("sync_id", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("need_sync", new TableInfo.Column("need_sync", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "ChatMessage");
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessage(com.bribevan.data.db.models.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        // readStateId is the AUTOINCREMENT key. The other three columns have no uniqueness rule to
        // check.
        final HashMap<String, TableInfo.Column> _columnsChatReadStates = new HashMap<String, TableInfo.Column>(4);
        _columnsChatReadStates.put("chat_room_id", new TableInfo.Column("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsChatReadStates.put("readStateId", new TableInfo.Column("readStateId", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatReadStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatReadStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatReadStates = new TableInfo("ChatReadStates", _columnsChatReadStates, _foreignKeysChatReadStates, _indicesChatReadStates);
        final TableInfo _existingChatReadStates = TableInfo.read(_db, "ChatReadStates");
        if (!_infoChatReadStates.equals(_existingChatReadStates)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatReadStates(com.bribevan.data.db.models.ChatReadStates).\n"
                  + " Expected:\n" + _infoChatReadStates + "\n"
                  + " Found:\n" + _existingChatReadStates);
        }
        // Eleven columns. The nullable ones must read back as nullable, or validation fails here
        // and every later table goes unchecked.
        final HashMap<String, TableInfo.Column> _columnsChatRoom = new HashMap<String, TableInfo.Column>(11);
        _columnsChatRoom.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChatRoom.put("ref_no", new TableInfo.Column("ref_no", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_read_date", new TableInfo.Column("last_read_date", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_message_sent_at", new TableInfo.Column("last_message_sent_at", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("count_unread_messages", new TableInfo.Column("count_unread_messages", "INTEGER", true, 0, null, 1));
        _columnsChatRoom.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsChatRoom.put("request_data", new TableInfo.Column("request_data", "TEXT", false, 0, null, 1));
        _columnsChatRoom.put("reference_info", new TableInfo.Column("reference_info", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoom = new TableInfo("ChatRoom", _columnsChatRoom, _foreignKeysChatRoom, _indicesChatRoom);
        final TableInfo _existingChatRoom = TableInfo.read(_db, "ChatRoom");
        if (!_infoChatRoom.equals(_existingChatRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRoom(com.bribevan.data.db.models.ChatRoom).\n"
                  + " Expected:\n" + _infoChatRoom + "\n"
                  + " Found:\n" + _existingChatRoom);
        }
        // ChatRoomUsers lists its AUTOINCREMENT id last, as in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChatRoomUsers = new HashMap<String, TableInfo.Column>(3);
        _columnsChatRoomUsers.put("chat_room_id", new TableInfo.Column("chat_room_id", "TEXT", true, 0, null, 1));
        _columnsChatRoomUsers.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsChatRoomUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoomUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoomUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoomUsers = new TableInfo("ChatRoomUsers", _columnsChatRoomUsers, _foreignKeysChatRoomUsers, _indicesChatRoomUsers);
        final TableInfo _existingChatRoomUsers = TableInfo.read(_db, "ChatRoomUsers");
        if (!_infoChatRoomUsers.equals(_existingChatRoomUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRoomUsers(com.bribevan.data.db.models.ChatRoomUsers).\n"
                  + " Expected:\n" + _infoChatRoomUsers + "\n"
                  + " Found:\n" + _existingChatRoomUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsChatUser = new HashMap<String, TableInfo.Column>(4);
        _columnsChatUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChatUser.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsChatUser.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, 1));
        _columnsChatUser.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatUser = new TableInfo("ChatUser", _columnsChatUser, _foreignKeysChatUser, _indicesChatUser);
        final TableInfo _existingChatUser = TableInfo.read(_db, "ChatUser");
        if (!_infoChatUser.equals(_existingChatUser)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatUser(com.bribevan.data.db.models.ChatUser).\n"
                  + " Expected:\n" + _infoChatUser + "\n"
                  + " Found:\n" + _existingChatUser);
        }
        // TimeTerm expects five columns: VoyageTerm's four plus conditions.
        final HashMap<String, TableInfo.Column> _columnsTimeTerm = new HashMap<String, TableInfo.Column>(5);
        _columnsTimeTerm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTimeTerm.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsTimeTerm.put("template", new TableInfo.Column("template", "TEXT", true, 0, null, 1));
        _columnsTimeTerm.put("options", new TableInfo.Column("options", "TEXT", false, 0, null, 1));
        _columnsTimeTerm.put("conditions", new TableInfo.Column("conditions", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeTerm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeTerm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeTerm = new TableInfo("TimeTerm", _columnsTimeTerm, _foreignKeysTimeTerm, _indicesTimeTerm);
        final TableInfo _existingTimeTerm = TableInfo.read(_db, "TimeTerm");
        if (!_infoTimeTerm.equals(_existingTimeTerm)) {
          return new RoomOpenHelper.ValidationResult(false, "TimeTerm(com.bribevan.data.db.models.TimeTerm).\n"
                  + " Expected:\n" + _infoTimeTerm + "\n"
                  + " Found:\n" + _existingTimeTerm);
        }
        final HashMap<String, TableInfo.Column> _columnsTimeContract = new HashMap<String, TableInfo.Column>(2);
        _columnsTimeContract.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTimeContract.put("contract_name", new TableInfo.Column("contract_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeContract = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeContract = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeContract = new TableInfo("TimeContract", _columnsTimeContract, _foreignKeysTimeContract, _indicesTimeContract);
        final TableInfo _existingTimeContract = TableInfo.read(_db, "TimeContract");
        if (!_infoTimeContract.equals(_existingTimeContract)) {
          return new RoomOpenHelper.ValidationResult(false, "TimeContract(com.bribevan.data.db.models.TimeContract).\n"
                  + " Expected:\n" + _infoTimeContract + "\n"
                  + " Found:\n" + _existingTimeContract);
        }
        // The three measurement columns are expected with REAL affinity and NOT NULL. A live
        // INTEGER column here would fail the check.
        final HashMap<String, TableInfo.Column> _columnsCanal = new HashMap<String, TableInfo.Column>(5);
        _columnsCanal.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCanal.put("canal_name", new TableInfo.Column("canal_name", "TEXT", true, 0, null, 1));
        _columnsCanal.put("days", new TableInfo.Column("days", "REAL", true, 0, null, 1));
        _columnsCanal.put("length", new TableInfo.Column("length", "REAL", true, 0, null, 1));
        _columnsCanal.put("speed_limit", new TableInfo.Column("speed_limit", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCanal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCanal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCanal = new TableInfo("Canal", _columnsCanal, _foreignKeysCanal, _indicesCanal);
        final TableInfo _existingCanal = TableInfo.read(_db, "Canal");
        if (!_infoCanal.equals(_existingCanal)) {
          return new RoomOpenHelper.ValidationResult(false, "Canal(com.bribevan.data.db.models.Canal).\n"
                  + " Expected:\n" + _infoCanal + "\n"
                  + " Found:\n" + _existingCanal);
        }
        // The same three-column shape as OptsTimeUnits below: two required TEXT columns and an
        // AUTOINCREMENT id.
        final HashMap<String, TableInfo.Column> _columnsOptsTerms = new HashMap<String, TableInfo.Column>(3);
        _columnsOptsTerms.put("term_code", new TableInfo.Column("term_code", "TEXT", true, 0, null, 1));
        _columnsOptsTerms.put("term_name", new TableInfo.Column("term_name", "TEXT", true, 0, null, 1));
        _columnsOptsTerms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptsTerms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptsTerms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptsTerms = new TableInfo("OptsTerms", _columnsOptsTerms, _foreignKeysOptsTerms, _indicesOptsTerms);
        final TableInfo _existingOptsTerms = TableInfo.read(_db, "OptsTerms");
        if (!_infoOptsTerms.equals(_existingOptsTerms)) {
          return new RoomOpenHelper.ValidationResult(false, "OptsTerms(com.bribevan.data.db.models.OptsTerms).\n"
                  + " Expected:\n" + _infoOptsTerms + "\n"
                  + " Found:\n" + _existingOptsTerms);
        }
        // OptsTimeUnits is the last table checked, the same as its place in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsOptsTimeUnits = new HashMap<String, TableInfo.Column>(3);
        _columnsOptsTimeUnits.put("time_unit_code", new TableInfo.Column("time_unit_code", "TEXT", true, 0, null, 1));
        _columnsOptsTimeUnits.put("time_unit_name", new TableInfo.Column("time_unit_name", "TEXT", true, 0, null, 1));
        _columnsOptsTimeUnits.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptsTimeUnits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptsTimeUnits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptsTimeUnits = new TableInfo("OptsTimeUnits", _columnsOptsTimeUnits, _foreignKeysOptsTimeUnits, _indicesOptsTimeUnits);
        final TableInfo _existingOptsTimeUnits = TableInfo.read(_db, "OptsTimeUnits");
        if (!_infoOptsTimeUnits.equals(_existingOptsTimeUnits)) {
          return new RoomOpenHelper.ValidationResult(false, "OptsTimeUnits(com.bribevan.data.db.models.OptsTimeUnits).\n"
                  + " Expected:\n" + _infoOptsTimeUnits + "\n"
                  + " Found:\n" + _existingOptsTimeUnits);
        }
        // Reached only after all 21 tables matched. The null message goes with a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Called after migrations. It is left empty, so no step runs after them.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "8436253ed5a2c0b8ced2b112f146c6c4", "8c03055d073be5f8c7a63af6adf2370d");
    // The name comes from the Room builder. Room's in-memory builder leaves it null, which the
    // open helper treats as an in-memory database with no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory is the one set on the Room builder, or Room's framework default. The
    // RoomOpenHelper above receives the create, upgrade and open events through the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room uses this map to check that type converters handed to its builder match what each DAO
   * needs. Each key is a DAO interface, and each value is the converter list of the class that
   * interface's getter builds. ChatRoomDaoImpl supplies the list for two keys, RoomSyncDao and
   * ChatRoomDao.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The 20 keys here match the 20 getters. A new DAO getter needs its own entry with the
    // converters of the class it instantiates.
    _typeConvertersMap.put(PlaceDao.class, CountryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TripDao.class, PhoneCodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PortDao.class, SectorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductDao.class, OrganizationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, CargoTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VesselDao.class, VoyageTermDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileDao.class, VoyageContractDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AbbreviationDao.class, RateAbbreviationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DimensionDao.class, RateDimensionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SpeedDao.class, RateSpeedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TermDao.class, LDRateTermDao.getRequiredConverters());
    _typeConvertersMap.put(RoomSyncDao.class, ChatRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatUserDao.class, ChatUserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatRoomDao.class, ChatRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ShipmentDao.class, TimeTermDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AlertDao.class, AlertDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CanalDao.class, CanalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemListDao.class, OptsTermsDao.getRequiredConverters());
    _typeConvertersMap.put(OrderListDao.class, OptsTimeUnitsDao.getRequiredConverters());
    // Returned as a fresh HashMap on each call, so nothing here is shared between calls.
    return _typeConvertersMap;
  }
}
