package model

import java.io.Serializable

/** A field of a unit's profile, by key (the name of its string resource). */
data class ProfileField2(val key: String?, val value: String?) : Serializable
