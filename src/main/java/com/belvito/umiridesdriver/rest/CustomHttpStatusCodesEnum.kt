/*
 * Pairs each named status with an integer held in code.
 */
package com.belvito.umiridesdriver.rest

enum class CustomHttpStatusCodesEnum(val code: Int) {
    PAGE_NOT_FOUND(404),
    /**
     * Values from 600 upward lie outside the 100–599 range of standard HTTP codes; only
     * PAGE_NOT_FOUND reuses a standard number.
     */
    PASSWORD_EXPIRED(600),
    INVALID_TOKEN(601),
    TOKEN_MISSING(602),
    TOKEN_EXPIRED(603),
    BOOKING_OFFER_HAS_EXPIRED(604),
    BOOKING_OFFER_HAS_CANCELLED(605),
    BOOKING_ALREADY_TAKEN(606),
    DRIVER_BLOCKED(607),
    TENANT_IS_INVALID(608),
    BOOKING_ALREADY_ADDED(609),
    SHIFT_HAS_ENDED(610),
    SHIFT_ALREADY_HAS_ACTIVE_TOUR(611),
    TRIP_ALREADY_COMPLETED(612),
    TRIP_ID_SHOULD_BE_GREATER_THAN_ZERO(613),
    AUTO_FORCE_LOGOUT(614),
    BOOKING_ALREADY_CONFIRMED(615),
    MissingFareEstimateId(616),
    /**
     * Numbering jumps from 616 to 624, so 617 through 623 have no constant.
     */
    ProblemInOdometerReading(624),
    ChangeTemporaryPassword(625),
    OldPasswordNotMatched(626),
    AccountIsNotActive(627),
    ModelIsInvalid(628)

}
