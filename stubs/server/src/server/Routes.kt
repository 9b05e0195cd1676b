// Stands in for the NorneNo backend: the list of the stand-in's routes, one line per issue's routes file.
package server

val routes: List<Route> = listOf(
    settingsRoutes,
    orderRoutes,
    orderFormRoutes,
    locationRoutes,
).flatten()
