package app.repository

/** The device user's properties; the graph builds it, and nothing reads one yet. */
interface UserPropertyRepository
