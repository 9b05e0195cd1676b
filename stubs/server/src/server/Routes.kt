// Stands in for the NorneNo backend: the list of the stand-in's routes, one line per routes file (*Routes.kt).
package server

val routes: List<Route> = listOf(
    settingsRoutes,
    menuRoutes,
    feedbackRoutes,
    orderRoutes,
    orderFormRoutes,
    locationRoutes,
    aboutRoutes,
).flatten()
