package request

/** The page of the order history to load: [limit] orders after the first [offset] (0 when null). */
class OrderFieldStore(val offset: Int?, val limit: Int)
