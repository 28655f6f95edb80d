/*
 * Injectable interactor that starts from the screen's one state object.
 */
package ru.zenrenix.www.fcmmessage.domain

import javax.inject.Inject

import ru.zenrenix.www.core.domain.BaseModel

class FcmMessageModel @Inject constructor() : BaseModel<FcmMessageState>(FcmMessageState), FcmMessageInteractor
