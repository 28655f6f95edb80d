/*
 * State object with no fields, so the message screen's domain layer holds no data.
 */
package ru.zenrenix.www.fcmmessage.domain

object FcmMessageState
