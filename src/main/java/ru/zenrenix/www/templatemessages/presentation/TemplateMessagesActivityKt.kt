package ru.zenrenix.www.templatemessages.presentation
