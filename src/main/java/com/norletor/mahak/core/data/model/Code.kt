/*
 * Classifies a code string by its prefix or length; get returns null when the type is NON.
 */
package com.norletor.mahak.core.data.model

class Code(val value: String){
    enum class Type {
        NON,
        PRESENTER,
        OFF,
        MORABBI,
        ORGANIZATION
    }

    /**
     * Checks run in order and the first match wins: P and M ignore case, S and R do not, so
     * "abc123" becomes ORGANIZATION by its length.
     */
    val type: Type = if (value.length < 3) Type.NON else when {
        value.startsWith("P", true) -> Type.OFF
        value.startsWith("M", true) -> Type.MORABBI
        value.startsWith("S") || value.length == 6 -> Type.ORGANIZATION
        value.startsWith("R") || value.length == 10 -> Type.PRESENTER
        else -> Type.NON
    }

    companion object {
        fun get(value: String): Code? {
            val code = Code(value)
            return if (code.type == Type.NON) null else code
        }
    }

}
