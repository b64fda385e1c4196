package serialization

/** Names the serialized field of a property. */
annotation class Param(val value: String)
