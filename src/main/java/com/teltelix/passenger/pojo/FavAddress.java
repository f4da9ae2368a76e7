package com.teltelix.passenger.pojo;

/**
 * A saved address of the login reply; nothing reads its fields.
 */
public class FavAddress
{
}
