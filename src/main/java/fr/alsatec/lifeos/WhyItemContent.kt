/*
 * Renders one row of a lazy list of JSON items through WhyItemView, passing a remove action for
 * that index that is rebuilt when idx or onChange changes.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.json.JSONObject

internal class WhyItemContent(
    private val items: List<JSONObject>,
    private val onChange: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, idx: Int) {
        WhyItemView(items[idx], remember(idx, onChange) { WhyRemoveAction(idx, onChange) })
    }
}
