/*
 * Member-less interface: implementing it adds no methods and no obligations.
 */
package com.cyratec.freyrenergycx.Interfaces

interface guestguideInterface
