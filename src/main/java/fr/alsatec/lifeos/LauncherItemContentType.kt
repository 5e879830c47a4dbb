package fr.alsatec.lifeos

import org.json.JSONObject

// Type de contenu des entrées de l'accueil dans la liste de LauncherScreen : aucun.
internal fun LauncherItemContentType(
    items: List<JSONObject>,
): (Int) -> Any? = {
    items[it]
    null
}
