/*
 * Renders the HTML page for viewing or editing a single attribute of a folder, and handles that
 * page's form posts. displayFile reads "mode" and "elem" from the request. In Display mode it
 * shows a read-only getter view; in Edit mode it shows an editable setter view. processForm
 * receives the submit and switches between modes. In Invoke mode it builds a setter statement and
 * sends it through the remote user session client. Failures come back as a URL carrying a system
 * message and the typed argument, and displayFile shows that message and puts the argument back in
 * the text area.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.FileItem;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.bridge.client.UserSessionClient;
import com.talbetor.mbeanshell.grammar.MBeanShellException;
import com.talbetor.mbeanshell.tree.files.AttributeFile;
import com.talbetor.mbeanshell.tree.folders.AttributesFolder;
import com.sudothought.abob.common.ObjectBridgeException;
import com.sudothought.html.HTML;
import com.sudothought.html.Page;
import com.sudothought.util.Utils;

import java.util.Map;

import static com.sudothought.html.Page.InputType.Hidden;
import static com.sudothought.html.Page.InputType.Submit;
import static com.sudothought.html.Page.Modifier.Disabled;
import static com.sudothought.html.Page.Modifier.None;
import static java.lang.String.format;

public class AttributesFolderWrapper
        extends FolderWithFilesWrapper<AttributeFile> {

    public AttributesFolderWrapper(final AttributesFolder attrFolder, final ResourceType type) {
        super(attrFolder, type);
    }

    @Override
    protected void displayFile(final Page page)
            throws MBeanShellException {
        final Map<String, String> requestParams = page.getRequestParams();
        final FormMode mode = FormMode.getMode(requestParams.get("mode"));
        final String fileName = requestParams.get("elem");
        final AttributeFile file = getFile(fileName);
        // The statement built for this node and attribute becomes the page header text.
        final String stmt = getNode().getStatement(requestParams, file);
        printHeader(page, stmt, true);

        page.beginList(false)
            .listItem(HTML.href(getRootNode().asWrapper(getResourceType()).getUrl(), "home"))
            .listItem(this.getParentHRef(this.getNode(), this.getNode().asWrapper(getResourceType()).getUrl()))
            .endList(false);

        // Writability greys out the submit button, decides whether Cancel appears, and is passed
        // to getWebDavValue.
        final boolean isWriteable = file.isWritable();

        final String headerText;
        final String buttonText;
        final boolean readOnly;
        // For fileName "Count", Edit mode shows "void setCount(<class desc> p0)" over an editable
        // area. Any other mode shows the getter signature over a read-only area.
        if (mode == FormMode.Edit) {
            headerText = format("void set%s(%s p0)", fileName, Utils.getClassDesc(file.getType()));
            buttonText = "Invoke Setter";
            readOnly = false;
        }
        else {
            headerText = format("%s %s", file.getTypeDesc(), file.getGetter());
            buttonText = "Setter";
            readOnly = true;
        }

        final String editValue;
        // A systemMsg means processForm sent the user back after a failure. The submitted arg0 is
        // shown again instead of rereading the attribute, so the user's input is kept. The message
        // is escaped because it comes from request text.
        if (requestParams.containsKey("systemMsg")) {
            page.text("Error: [%s]", escapeHtml(requestParams.get("systemMsg")));
            editValue = requestParams.get("arg0");
        }
        else {
            page.text("");
            // An attribute that cannot be read shows an empty text area.
            editValue = !file.isReadable() ? "" : file.getWebDavValue(isWriteable);
        }

        // The hidden "mode" field holds mode.nextMode(), which processForm reads to decide what
        // this submit means. The hidden "elem" field carries the attribute name back.
        page.br(2)
            .beginForm(true, getUrl())
            .beginFieldSet()
            .br()
            .text(headerText)
            .br(2)
            .textArea("arg0", readOnly, 15, 120, editValue)
            .br()
            .input(Hidden, "mode", mode.nextMode().name())
            .input(Hidden, "elem", fileName)
            .input(Submit, null, buttonText, isWriteable ? None : Disabled);

        // Cancel is named "cancel" so that processForm can recognise it. It only appears while an
        // editable attribute is being edited.
        if (isWriteable && mode == FormMode.Edit)
            page.input(Submit, "cancel", "Cancel");

        page.br().endFieldSet().endForm();
    }

    /**
     * Replaces the five HTML-special characters and returns null for null input. For example, a<b
     * & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(final String text) {
        if (text == null)
            return null;
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the URL the client is sent to after the post.
     */
    @Override
    public String processForm(final Map<String, String> requestParams,
                              final Map<String, FileItem> files) {

        // Cancel is checked first, so it wins over whatever mode was posted.
        if (requestParams.containsKey("cancel"))
            return getUrlForElement(requestParams, FormMode.Display);

        // Without an attribute name nothing can be invoked. The user goes back to Display with an
        // error, and the argument is kept.
        if (!requestParams.containsKey("elem")) {
            return getUrlForElement(requestParams,
                                    null,
                                    FormMode.Display,
                                    "Missing attribute name",
                                    null,
                                    getArgValue(requestParams.get("arg0")));
        }

        final FormMode mode = FormMode.getMode(requestParams.get("mode"));
        // Edit only moves the page into edit mode, and Invoke runs the setter. Any other mode
        // falls through to the Display redirect.
        switch (mode) {
            case Edit:
                return getUrlForElement(requestParams, FormMode.Edit);
            case Invoke:
                final String formArg = getArgValue(requestParams.get("arg0"));

                try {
                    final String name = requestParams.get("elem");
                    final String mbeanStmt = getNode().getStatement(requestParams, null);
                    // With mbeanStmt M, name "Count" and argument 5, this builds "M.setCount(5);".
                    final String stmt = format("%s.set%s(%s);", mbeanStmt, name, formArg);

                    final String username = getUserContext().getUserName();
                    final UserSessionClient userSessionClient = UserSession.getSingleton().getUserSessionClient();
                    userSessionClient.remoteWebDavStatement(username, stmt);
                }
                catch (ObjectBridgeException e) {
                    return getUrlForElement(requestParams,
                                            null,
                                            FormMode.Edit,
                                            e.getBaseMessage(),
                                            null,
                                            formArg);
                }
                break;
            default:
                break;
        }

        // Reached after a successful invoke or for any other mode, and shows the attribute again.
        return getUrlForElement(requestParams, FormMode.Display);
    }
}
