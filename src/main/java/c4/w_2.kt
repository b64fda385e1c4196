package c4

/** One unsigned-short value as its raw bits; the element type of [x_2]. */
class w_2(val a: Short)
