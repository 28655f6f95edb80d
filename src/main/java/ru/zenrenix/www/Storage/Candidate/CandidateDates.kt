/*
 * Holds birth and license-expiry dates as integers, zero until set.
 */
package ru.zenrenix.www.Storage.Candidate

class CandidateDates {
        var birthDateInt:Int = 0
        var licenseExpireInt:Int = 0
}
