package ru.zenrenix.www.consts;

// Marks classes that take part in the app's broadcasts (no constants are read through it any more)
public interface IBroadcast {
}
