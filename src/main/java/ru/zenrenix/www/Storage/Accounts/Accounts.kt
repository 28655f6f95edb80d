package ru.zenrenix.www.Storage.Accounts
