package com.app.youzhuang.extensions

/** A count for display: below 10000 as it is, from 10000 up in 万 with one decimal (12345 → "1.2万"). */
fun formatNumber(number: Int): String =
    if (number < 10000) number.toString() else String.format("%.1f万", number / 10000f)
