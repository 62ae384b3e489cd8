/*
 * Named date and time patterns, each holding a format string.
 */
package app.common

enum class DateFormatType(val format: String) {
    DATE("dd.MM.yy"),
    NEW_DATE("d MMM, yyyy"),
    TIME("HH:mm"),
    DATE_TIME("dd.MM.yy HH:mm:ss"),
    SERVER_DATE_TIME("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
    REQUEST_DATE("MM-dd-yyyy")
}
