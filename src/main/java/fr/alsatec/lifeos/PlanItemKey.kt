package fr.alsatec.lifeos

/**
 * Clé d'item de la LazyColumn : appelle `key` avec l'index et l'objectif correspondant.
 */
internal class PlanItemKey(private val key: (Int, Goal) -> Any, private val items: List<Goal>) : (Int) -> Any {
    /**
     * Throws if i is outside items, so items must match the list's item count.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
