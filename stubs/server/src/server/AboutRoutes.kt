// Stands in for the NorneNo backend's company endpoints: the ABOUT section's info (text, phone,
// schedule, pickup points) and the ABOUT_APP section's requisites, documents and support mail.
package server

val aboutRoutes = listOf(
    Route("GET", "about") { Data.json("about.json") },
    Route("GET", "documents") { Data.json("documents.json") },
)
