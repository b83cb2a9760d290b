package cc.cybenia.edu.zksc.utils;

import cc.cybenia.edu.zksc.entity.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree out of a flat list of nodes linked by id and pId, and lists the rows of the tree
 * that are shown.
 */
public class TreeHelper {

    /**
     * Links every node to its parent and children, then returns the nodes in tree order (each node
     * followed by its subtree), expanding the nodes above defaultExpandLevel.
     */
    public static List<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel) {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertData2Node(datas);
        for (Node node : getRootNodes(nodes)) {
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * The nodes that are roots or whose parent is expanded.
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    private static List<Node> convertData2Node(List<Node> nodes) {
        for (Node n : nodes) {
            n.setChildren(new ArrayList<Node>());
            n.setParent(null);
        }
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (String.valueOf(m.getpId()).equals(String.valueOf(n.getId()))) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (String.valueOf(m.getId()).equals(String.valueOf(n.getpId()))) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        for (Node n : nodes) {
            setNodeIcon(n);
        }
        return nodes;
    }

    private static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        List<Node> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            addNode(nodes, children.get(i), defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * A node with children shows its expanded or collapsed icon; a childless node shows none.
     */
    private static void setNodeIcon(Node node) {
        if (node.getChildren().size() > 0 && node.isExpand()) {
            node.setIcon(node.iconExpand);
        } else if (node.getChildren().size() > 0 && !node.isExpand()) {
            node.setIcon(node.iconNoExpand);
        } else {
            node.setIcon(-1);
        }
    }
}
