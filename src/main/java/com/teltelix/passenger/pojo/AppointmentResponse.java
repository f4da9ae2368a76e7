/*
 * Wraps the list of AppointmentList entries; getAppointments returns the stored list itself, not a
 * copy, and it may be null.
 */
package com.teltelix.passenger.pojo;

import java.util.ArrayList;

public class AppointmentResponse
{
	private ArrayList<AppointmentList>		appointments;

	public ArrayList<AppointmentList> getAppointments() {
		return appointments;
	}
}
