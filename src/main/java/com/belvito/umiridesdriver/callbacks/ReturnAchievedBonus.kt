/*
 * Callback that hands one BonusLevel value to its implementer.
 */
package com.belvito.umiridesdriver.callbacks

import com.belvito.umiridesdriver.models.BonusLevel

interface ReturnAchievedBonus {
    fun onAchievedBonus(bonusLevel: BonusLevel)
}
