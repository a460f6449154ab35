/*
 * Runs WMI queries by launching CScript.exe on a configured script, with the query fields as
 * command-line arguments, and returns what the script printed. processExecutionFor starts the
 * process, drains standard output and error on two ExecutionResult threads, waits for exit and
 * labels the result by which stream had text. Credentials come from the system parameters and are
 * masked when the command line is logged.
 */
package com.gartenix.wmi.invocation;

import com.gartenix.wmi.main.IMessageParameters;
import com.gartenix.wmi.main.ISystemParameters;

import org.apache.log4j.Logger;

public class WmiInvocationScript implements IWmiInvocation {
    private static Logger LOGGER = Logger.getLogger(WmiInvocationScript.class);

    private ISystemParameters systemParameters;

    public WmiInvocationScript(ISystemParameters systemParameters) {
        this.systemParameters = systemParameters;
    }

    public String wmiEmptyInvocation(IMessageParameters messageParameters) {
        // Only the echo script runs here; the message parameters are not passed to it.
        return(processExecutionFor("CScript.exe",
                                   "//NoLogo",
                                   systemParameters.getEchoWmiScript()));
    }

    public String wmiInvocationLocal(IMessageParameters messageParameters) {
        return(processExecutionFor("CScript.exe",
                                   "//NoLogo",
                                   systemParameters.getLocalWmiScript(),
                                   messageParameters.getNameSpace(),
                                   messageParameters.getClassName(),
                                   messageParameters.getProperty(),
                                   messageParameters.getInstanceIdName(),
                                   messageParameters.getInstanceIdValue()));
    }

    public String wmiInvocationRemote(IMessageParameters messageParameters) {
        // The host comes first, then the query fields, then user name and password; the script
        // must read its arguments in this order.
        return(processExecutionFor("CScript.exe",
                                   "//NoLogo",
                                   systemParameters.getRemoteWmiScript(),
                                   messageParameters.getHost(),
                                   messageParameters.getNameSpace(),
                                   messageParameters.getClassName(),
                                   messageParameters.getProperty(),
                                   messageParameters.getInstanceIdName(),
                                   messageParameters.getInstanceIdValue(),
                                   systemParameters.getUserName(),
                                   systemParameters.getPassword()));
    }

    public String wmiInvocationRemoteDomain(IMessageParameters messageParameters) {
        return(processExecutionFor("CScript.exe",
                                   "//NoLogo",
                                   systemParameters.getRemoteDomainWmiScript(),
                                   messageParameters.getHost(),
                                   messageParameters.getNameSpace(),
                                   messageParameters.getClassName(),
                                   messageParameters.getProperty(),
                                   messageParameters.getInstanceIdName(),
                                   messageParameters.getInstanceIdValue(),
                                   systemParameters.getUserName(),
                                   systemParameters.getPassword(),
                                   messageParameters.getDomain()));
    }

    private String processExecutionFor(String... commandParts) {
        String result = "";

        String[] commandArray = new String[commandParts.length];
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < commandParts.length; i++) {
            // String.valueOf turns a null part into the text "null" rather than passing null to
            // exec.
            commandArray[i] = String.valueOf(commandParts[i]);

            if (i > 0) {
                sb.append(" ");
            }
            sb.append(commandArray[i]);
        }

        // The joined string is used only for logging; exec receives the array, so a part
        // containing spaces stays one argument.
        String commandString = sb.toString();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Process command string = " + maskPassword(commandString));
        }

        Runtime runtime = Runtime.getRuntime();

        try {
            Process process = runtime.exec(commandArray);
            // With standard input closed, a script that reads from it sees end of input instead of
            // waiting.
            process.getOutputStream().close();

            // Both streams are read at the same time so that a full pipe does not stall the
            // process while waitFor blocks.
            ExecutionResult stdioResult = new ExecutionResult(process.getInputStream());
            stdioResult.start();

            ExecutionResult errResult = new ExecutionResult(process.getErrorStream());
            errResult.start();

            process.waitFor();

            stdioResult.join();
            errResult.join();

            // Standard output wins: "hello" on stdout gives "Stdiohello" whatever stderr holds.
            // Text only on stderr gives "Error" plus that text, and neither leaves "".
            if ((null != stdioResult.getResult()) && (stdioResult.getResult().length() > 0)) {
                result = "Stdio" + stdioResult.getResult();
            }
            else if ((null != errResult.getResult()) && (errResult.getResult().length() > 0)) {
                result = "Error" + errResult.getResult();
            }
        }
        catch (Exception e) {
            // Any failure, including interruption during waitFor, is logged and "" is returned,
            // since result is assigned only after both readers finish.
            LOGGER.warn("Exception encountered in processExecutionFor(String... commandParts)", e);
        }

        return (result);
    }

    // Keeps the password out of the logged command string
    private String maskPassword(String commandString) {
        String password = systemParameters.getPassword();

        // Without this guard, an empty password would make replace insert the mask between every
        // character.
        if ((null == password) || (password.length() == 0)) {
            return (commandString);
        }

        // Every occurrence is replaced, so with password "abc" the logged "... abc" becomes "...
        // ********", and any other argument containing "abc" is masked too.
        return (commandString.replace(password, "********"));
    }
}
