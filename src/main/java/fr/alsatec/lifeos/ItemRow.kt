/*
 * Draws one lazy-list row from the JSON object at a given index, with date, time, upper-cased name
 * and an optional badge laid out left to right. Tapping the row runs a SectionPlanSelect callback
 * built around the shared section state.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject

/**
 * List row: date column (fixed width), time, then upper-cased name
 * and an optional NN badge.
 */
class ItemRow(
    private val items: List<JSONObject>,
    private val section: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val it = items[index]
        // remember keyed on section keeps one click callback across recompositions and rebuilds it
        // only when a different section state object is passed in.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(section) { SectionPlanSelect(section) })
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // optString returns an empty string for a missing key, so a row with no date still
            // renders. The fixed 86 dp and 48 dp widths keep the date and time columns aligned
            // across rows.
            Text(
                frDate(it.optString("d")),
                color = Bw.g4, fontSize = 10.sp,
                fontWeight = FontWeight.Bold, letterSpacing = 1.sp,
                modifier = Modifier.width(86.dp),
            )
            Text(
                it.optString("t"),
                color = Bw.g4, fontSize = 10.sp,
                modifier = Modifier.width(48.dp),
            )
            // weight(1f) gives the name all the width left between the fixed columns and the
            // badge.
            Text(
                it.optString("n").uppercase(),
                color = Bw.white, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // optBoolean gives false for a missing key, so the badge shows only when nn is
            // explicitly true.
            if (it.optBoolean("nn")) Text(
                "NN", color = Bw.white, fontSize = 8.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .border(1.dp, Bw.white)
                    .padding(horizontal = 3.dp),
            )
        }
    }
}
