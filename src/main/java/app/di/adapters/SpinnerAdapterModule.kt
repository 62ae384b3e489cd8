/*
 * Supplies one ArrayAdapter for each rate reference type (abbreviation, dimension, speed and
 * term). Each adapter is created empty on the injected context and uses the same closed and
 * dropdown layouts. No provider is scoped, so each injection creates a separate adapter that the
 * caller fills.
 */
package app.di.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.bribevan.R
import com.bribevan.data.db.entities.RateAbbreviation
import com.bribevan.data.db.entities.RateDimension
import com.bribevan.data.db.entities.RateSpeed
import com.bribevan.data.db.entities.RateTerm
import dagger.Module
import dagger.Provides

@Suppress("unused")
@Module
class SpinnerAdapterModule {

    /**
     * With this resource-only constructor, ArrayAdapter shows each item's toString() and needs the
     * layout's root to be a TextView, or getView throws IllegalStateException.
     */
    @Provides
    fun createRateAbbreviationAdapter(context: Context): ArrayAdapter<RateAbbreviation> {
        // Both layouts come from com.bribevan.R, not android.R. The closed spinner uses
        // simple_list_item_1, and the open list uses simple_spinner_dropdown_item.
        return ArrayAdapter<RateAbbreviation>(
            context, R.layout.simple_list_item_1
        ).apply {
            setDropDownViewResource(com.bribevan.R.layout.simple_spinner_dropdown_item)
        }
    }

    /**
     * This uses the same layout pair as the abbreviation adapter; only the item type differs.
     */
    @Provides
    fun createRateDimensionAdapter(context: Context): ArrayAdapter<RateDimension> {
        return ArrayAdapter<RateDimension>(
            context, R.layout.simple_list_item_1
        ).apply {
            setDropDownViewResource(com.bribevan.R.layout.simple_spinner_dropdown_item)
        }
    }

    @Provides
    fun createRateSpeedAdapter(context: Context): ArrayAdapter<RateSpeed> {
        return ArrayAdapter<RateSpeed>(
            context, R.layout.simple_list_item_1
        ).apply {
            setDropDownViewResource(com.bribevan.R.layout.simple_spinner_dropdown_item)
        }
    }

    /**
     * Each provider sets its own dropdown resource, so a layout change has to be made in all four.
     */
    @Provides
    fun createRateTermAdapter(context: Context): ArrayAdapter<RateTerm> {
        return ArrayAdapter<RateTerm>(
            context, R.layout.simple_list_item_1
        ).apply {
            setDropDownViewResource(com.bribevan.R.layout.simple_spinner_dropdown_item)
        }
    }
}
