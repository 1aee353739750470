package com.belvito.umiridesdriver.baseClasses

/**
 * The arguments that we'll pass to our Fragments so that we can set various flags on them
 */
class BaseFragmentArgs(
    val drawerBtn: Boolean = false,
    val toolbar:Boolean = false
)
