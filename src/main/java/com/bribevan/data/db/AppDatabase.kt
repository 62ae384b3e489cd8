/*
 * Defines the Room database for the app: it lists the entity classes whose tables it holds,
 * exposes one DAO per data area, and hands out a single process-wide instance. Callers get the
 * database through getDatabase and reach tables only via the abstract DAO properties, which Room
 * implements in generated code. The first call builds and opens the database, and later calls
 * reuse it, so all DAOs work on the same open database.
 */
package com.bribevan.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.bribevan.data.db.dao.AbbreviationDao
import com.bribevan.data.db.dao.AlertDao
import com.bribevan.data.db.dao.CanalDao
import com.bribevan.data.db.dao.ChatMessageDao
import com.bribevan.data.db.dao.ChatRoomDao
import com.bribevan.data.db.dao.ChatUserDao
import com.bribevan.data.db.dao.ContactDao
import com.bribevan.data.db.dao.DimensionDao
import com.bribevan.data.db.dao.ItemListDao
import com.bribevan.data.db.dao.OrderListDao
import com.bribevan.data.db.dao.PlaceDao
import com.bribevan.data.db.dao.PortDao
import com.bribevan.data.db.dao.ProductDao
import com.bribevan.data.db.dao.ProfileDao
import com.bribevan.data.db.dao.RoomSyncDao
import com.bribevan.data.db.dao.ShipmentDao
import com.bribevan.data.db.dao.SpeedDao
import com.bribevan.data.db.dao.TermDao
import com.bribevan.data.db.dao.TripDao
import com.bribevan.data.db.dao.VesselDao
import com.bribevan.data.db.entities.Canal
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.db.entities.ChatMessage
import com.bribevan.data.db.entities.ChatReadStates
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomUser
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.db.entities.Country2
import com.bribevan.data.db.entities.OptsTerms
import com.bribevan.data.db.entities.OptsTimeUnits
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.PhoneCode
import com.bribevan.data.db.entities.RateAbbreviation
import com.bribevan.data.db.entities.RateDimension
import com.bribevan.data.db.entities.RateSpeed
import com.bribevan.data.db.entities.RateTerm
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.db.entities.VoyageTerm

/**
 * Raise version whenever an entity's schema changes; with the destructive fallback set in
 * buildDatabase, a raise that has no matching migration drops every table and recreates them
 * empty. exportSchema = true asks Room's annotation processor to write each version's schema to a
 * JSON file.
 */
@Database(
    entities = [ChatRoom::class, ChatMessage::class,
        ChatReadStates::class, ChatUserInfo::class, ChatRoomUser::class,
        RateTerm::class, RateSpeed::class, RateDimension::class, RateAbbreviation::class, Country2::class, Sector::class,
        OptsTimeUnits::class, OptsTerms::class, TimeTerm::class, PhoneCode::class, VoyageTerm::class, Canal::class,
        TimeContract::class, VoyageContract::class, Organization::class, CargoType::class],
    version = 10,
    exportSchema = true
)
/**
 * Room generates the concrete subclass, and this code only creates it through Room.databaseBuilder
 * in buildDatabase.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each abstract property returns Room's generated implementation of that DAO, bound to this
     * database instance.
     */
    abstract val chatRoomDao: ChatRoomDao
    abstract val chatMessageDao: ChatMessageDao
    abstract val roomSyncDao: RoomSyncDao
    abstract val chatUserDao: ChatUserDao
    abstract val placeDao: PlaceDao
    abstract val itemListDao: ItemListDao
    abstract val orderListDao: OrderListDao
    abstract val productDao: ProductDao
    abstract val tripDao: TripDao
    abstract val abbreviationDao: AbbreviationDao
    abstract val dimensionDao: DimensionDao
    abstract val speedDao: SpeedDao
    abstract val termDao: TermDao
    abstract val portDao: PortDao
    abstract val alertDao: AlertDao
    abstract val shipmentDao: ShipmentDao
    abstract val profileDao: ProfileDao
    abstract val vesselDao: VesselDao
    abstract val canalDao: CanalDao
    abstract val contactDao: ContactDao


    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the fast path returns an existing instance without locking;
         * otherwise the block checks INSTANCE again under the companion's lock, so two threads
         * racing on first use build only one database.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Uses the application context so the singleton does not hold on to an Activity or other
         * short-lived context. The name "db_2" picks the on-disk file, so changing it opens a new,
         * empty database. fallbackToDestructiveMigration wipes local data on a version change that
         * has no migration, which means any table here must be refillable from elsewhere.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, "db_2"
            )
                .fallbackToDestructiveMigration()
                .build()
        }

    }
}
