package fr.alsatec.lifeos

// Type de contenu d'item : aucun ; l'élément est tout de même lu à l'index donné.
internal class PlanItemContentType(private val items: List<Goal>) : (Int) -> Any? {
    /**
     * Every item gets the same null content type.
     */
    override fun invoke(i: Int): Any? {
        // Reading items[i] makes an out-of-range index throw instead of returning null.
        items[i]
        return null
    }
}
