package ru.zenrenix.www.core.data.usersource;

import io.reactivex.Observable;

import ru.zenrenix.www.core.data.database.entity.UserEntity;

// Java interface: Kotlin callers read it both as userSource.user and userSource.getUser()
public interface UserSource {
    UserEntity getUser();

    Observable<UserEntity> observeUser();
}
