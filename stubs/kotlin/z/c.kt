/* Stand-in for a shrunk Kotlin standard-library name (a String extension) that no registry serves.
 * Normalizing here trims the text and joins its runs of white space into one space. */
package kotlin.z

fun String.c(): String = trim().replace(Regex("\\s+"), " ")
