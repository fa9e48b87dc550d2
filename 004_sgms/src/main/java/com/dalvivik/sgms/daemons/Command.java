package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/**
 * Base class for command objects.
 */
abstract class Command {

    /**
     * Context object for subclasses. The shown commands cast it to Scheduler, so any other type
     * fails when execute runs.
     */
    Object o = null;
    String args = null;

    /**
     * Leaves both o and args null.
     */
    public Command() {
    }

    /**
     * Constructor.
     *
     * @param args command arguments.
     */
    public Command(String args) {
        this.args = args;
    }

    /**
     * Constructor.
     *
     * @param o passes an object to the subclasses.
     */
    public Command(Object o) {
        this.o = o;
    }

    /**
     * Constructor.
     *
     * @param o passes an object to the subclasses.
     * @param args command arguments.
     */
    public Command(Object o, String args) {
        this.o = o;
        this.args = args;
    }

    /**
     * Returns a synopsis of the command.
     *
     * @return synopsis of the command.
     */
    abstract String synopsis();

    /**
     * Executes a command, handling tokenized options and arguments.
     *
     * @param st tokenized command options and arguments.
     * @return result of the command execution.
     */
    abstract String execute(StringTokenizer st);

}
