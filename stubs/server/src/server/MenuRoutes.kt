// Stands in for the NorneNo backend's menu endpoint: the branch's categories with their foods, labels,
// special offers and delivery/pickup terms, and the images that the menu and the theme name.
package server

val menuRoutes = listOf(
    Route("GET", "menu") { Data.json("menu.json", it.host) },
    Route("GET", "images/{name}") { Data.image(it.params.getValue("name")) },
)
