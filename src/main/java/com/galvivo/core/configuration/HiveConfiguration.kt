/*
 * Two enums: a light or dark theme, and a sandbox or real zone.
 */
package com.galvivo.core.configuration

enum class HiveTheme { HiveLight, HiveDark }

enum class HiveZoneType { SANDBOX, REAL }
