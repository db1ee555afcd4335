var rootPath = "{#rootpath}";
function showImage(index) {
    if (window.imagestool) {
        window.imagestool.showImage(index);
    }
}
