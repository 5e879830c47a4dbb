package fr.alsatec.lifeos

import org.json.JSONObject

// Extrait de LauncherScreen.itemsIndexed { ... } : type de contenu (aucun).
internal fun LauncherItemContentType(
    items: List<JSONObject>,
): (Int) -> Any? = {
    items[it]
    null
}
