package commands

/** The units a command is to be sent to. */
class CommandTarget(val unitIds: LongArray)
