/*
 * Callback that hands an ArrayList of BonusLevel values to its implementer.
 */
package com.belvito.umiridesdriver.callbacks

import com.belvito.umiridesdriver.models.BonusLevel

import java.util.ArrayList

interface ReturnAchievedGuarantees {
    fun onAchievedGuarantees(bonusLevels: ArrayList<BonusLevel>)
}
