package ru.zenrenix.www.misc;

// Access to the client's name for orders of a client group
public class ClientGroupsAccess {
    public int clientGroupId;
    public Enums.CommonAccessEnum access = Enums.CommonAccessEnum.Always;
}
