package model

/** Which reviews the list shows; [path] is the backend's name for it. */
enum class FeedBackFilter(val path: String) {
    FEEDBACK_ALL("all"),
    FEEDBACK_USER("my")
}
