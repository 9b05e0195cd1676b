// Stands in for the NorneNo backend's menu endpoint: the branch's categories with their foods, labels,
// special offers and delivery/pickup terms.
package server

val menuRoutes = listOf(
    Route("GET", "menu") { Data.json("menu.json") },
)
