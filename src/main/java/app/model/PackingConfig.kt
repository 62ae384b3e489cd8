/*
 * Holds packing form sections parsed from JSON, each a list of FormField. prepare() tags every
 * field, including nested children at any depth, with the name of its section. Until prepare()
 * runs, parentGroup keeps whatever value parsing gave it.
 */
package app.model

import com.google.gson.annotations.SerializedName

class PackingConfig(
    val packingCategories: List<String>? = null,
    val stowage: List<FormField>? = null,

    val packed: List<FormField>? = null,

    val unpacked: ArrayList<FormField>? = null,

    private val bulk: List<FormField>? = null,

    private val loose: List<FormField>? = null,

    val clauses: List<FormField>? = null,

    @SerializedName("flipNested")
    val isFlipNested: Boolean = false

) {
    /**
     * Depth-first walk in which every descendant gets the same group as its top-level ancestor.
     * Null lists are skipped.
     */
    private fun setParentGroup(fields: List<FormField>?, parentGroup: String) {
        if (fields != null) {
            for (f in fields) {
                f.parentGroup = parentGroup
                setParentGroup(f.fields, parentGroup)
            }
        }
    }

    fun prepare() {
        setParentGroup(stowage, "stowage")
        setParentGroup(packed, "packed")
        setParentGroup(unpacked, "unpacked")
        setParentGroup(clauses, "clauses")
        setParentGroup(bulk, "bulk")
        setParentGroup(loose, "loose")
    }

}
