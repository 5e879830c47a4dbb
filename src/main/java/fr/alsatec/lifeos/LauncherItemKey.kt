package fr.alsatec.lifeos

import org.json.JSONObject

// Extrait de LauncherScreen.itemsIndexed { ... } : clé de chaque entrée.
internal fun LauncherItemKey(
    key: (Int, Any?) -> Any?,
    items: List<JSONObject>,
): (Int) -> Any? = {
    key(it, items[it])
}
