package fr.alsatec.lifeos

import org.json.JSONObject

// Clé de chaque entrée de l'accueil dans la liste de LauncherScreen.
internal fun LauncherItemKey(
    key: (Int, Any?) -> Any?,
    items: List<JSONObject>,
): (Int) -> Any? = {
    key(it, items[it])
}
