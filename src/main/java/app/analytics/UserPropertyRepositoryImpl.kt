/*
 * Adds no members, so it has only what UserPropertyRepository itself defines.
 */
package app.analytics

import android.content.Context
import app.repository.UserPropertyRepository

class UserPropertyRepositoryImpl(context: Context) : UserPropertyRepository
