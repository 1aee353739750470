/*
 * Plain holder pairing an Id with a Language value, both nullable.
 */
package com.belvito.umiridesdriver.models

data class LanguageChange(var Id: Int? = null,
                          var Language: Int? = null)
