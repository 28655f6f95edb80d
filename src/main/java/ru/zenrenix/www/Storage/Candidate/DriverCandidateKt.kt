/*
 * Top-level lists of driver and car field keys plus license category codes, compiled into the
 * DriverCandidateKt class.
 */
@file:JvmName("DriverCandidateKt")

package ru.zenrenix.www.Storage.Candidate

val driverFields = listOf("address", "phone", "passport", "city", "birthday", "name", "gender", "driver_license", "driver_license_type", "driver_license_expire_date")

val carFields = listOf("brand", "model", "color", "plate", "production_year_node")

val licenseTypeList = listOf<String>("A", "B", "C", "D", "E", "AB", "BC", "ABC", "BCD")
