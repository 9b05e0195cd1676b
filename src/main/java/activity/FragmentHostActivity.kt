package activity

/** The activities that can show dialog fragments (MainActivity among them). */
typealias FragmentHostActivity = androidx.fragment.app.FragmentActivity
