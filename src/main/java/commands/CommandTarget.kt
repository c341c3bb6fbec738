package commands

/** Where a "send command" action leads: the command screen for these units. */
class CommandTarget(val unitIds: LongArray)
