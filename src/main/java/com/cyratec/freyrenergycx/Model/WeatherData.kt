/*
 * Weather snapshot made of nullable text readings, a city, and optional Wind and Clouds objects.
 */
package com.cyratec.freyrenergycx.Model

data class WeatherData(
    val sunRise: String?,
    val sunSet: String?,
    val temperature: String?,
    val daylight: String?,
    val weather: String?,
    val city: String?,
    val wind: Wind?,
    val clouds: Clouds?
)
