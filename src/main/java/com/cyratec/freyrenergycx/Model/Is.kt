package com.cyratec.freyrenergycx.Model

/**
 * Value type of HomeFragment.projectsHashMap; nothing is stored in it yet.
 */
class Is
