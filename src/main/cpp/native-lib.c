/* placeholder, replaced by the real keys */
