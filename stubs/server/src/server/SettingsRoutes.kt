// Stands in for the NorneNo backend's settings endpoints: the branch, its city and the theme that the
// app loads at its start (left menu, phone, theme).
package server

val settingsRoutes = listOf(
    Route("GET", "settings/branch") { Data.json("branch.json") },
    Route("GET", "settings/city") { Data.json("city.json") },
    Route("GET", "settings/theme") { Data.json("theme.json", it.host) },
)
